// Script of the program's global scope; the scripts of workbooks and sheets run within it.
