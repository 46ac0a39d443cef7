<?xml version="1.0" encoding="UTF-8"?>
<root xmlns:sys="http://obr.1c.ru/mathkit/" sys:type="macro-group" sys:version="2.0.0.6" sys:id="1">
  <id sys:type="string">macro-library</id>
  <name sys:type="string">Macro library</name>
  <description sys:type="string">Macros kept by the program for every document</description>
  <groups sys:type="list" />
  <macros sys:type="list" />
</root>
