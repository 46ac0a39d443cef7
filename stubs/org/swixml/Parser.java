// Stand-in for swixml, the XML forms engine (org.swixml), written from this project's callers.
package org.swixml;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.RootPaneContainer;

import org.jdom.Attribute;
import org.jdom.Element;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

/** Turns the elements of one form into components for a SwingEngine. */
final class Parser {
    private static final Map<Class, Factory> FACTORIES_BY_CLASS = new HashMap<Class, Factory>();

    private final SwingEngine engine;

    Parser(SwingEngine engine) {
        this.engine = engine;
    }

    Object render(Element root) throws Exception {
        setUp(root);
        return build(root);
    }

    void insert(Element root, Container target) throws Exception {
        setUp(root);
        applyAttributes(target, root, factoryFor(target.getClass()));
        addChildren(target, root);
    }

    private void setUp(Element root) {
        if (root.getAttributeValue("locale") != null) {
            String[] parts = root.getAttributeValue("locale").split("_");
            engine.getLocalizer().setLocale(new Locale(parts[0], parts.length > 1 ? parts[1] : ""));
        }
        if (root.getAttributeValue("bundle") != null) {
            engine.getLocalizer().setResourceBundle(root.getAttributeValue("bundle"));
        }
    }

    private static synchronized Factory factoryFor(Class type) {
        Factory factory = FACTORIES_BY_CLASS.get(type);
        if (factory == null) {
            factory = new DefaultFactory(type);
            FACTORIES_BY_CLASS.put(type, factory);
        }
        return factory;
    }

    private Object build(Element element) throws Exception {
        Factory factory = SwingTagLibrary.getInstance().getFactory(element.getName());
        if (factory == null) {
            throw new IllegalArgumentException("Unknown tag <" + element.getName() + ">");
        }
        Object object = factory.newInstance();
        applyAttributes(object, element, factory);
        if (object instanceof Container) {
            addChildren((Container) object, element);
        }
        return object;
    }

    private void applyAttributes(Object object, Element element, Factory factory) throws Exception {
        engine.created(object);
        for (Iterator it = element.getAttributes().iterator(); it.hasNext();) {
            Attribute attribute = (Attribute) it.next();
            String name = attribute.getName();
            if ("id".equals(name)) {
                engine.register(attribute.getValue(), object);
                if (object instanceof Component) {
                    ((Component) object).setName(attribute.getValue());
                }
            } else if ("layout".equals(name)) {
                Container target = contentOf((Container) object);
                target.setLayout(layout(target, attribute));
            } else if ("action".equals(name) && engine.clientAction(attribute.getValue()) != null) {
                object.getClass().getMethod("setAction", Action.class).invoke(object, engine.clientAction(attribute.getValue()));
            } else if (!"constraints".equals(name) && !"bundle".equals(name) && !"locale".equals(name)) {
                Method setter = factory.guessSetter(name);
                if (setter != null) {
                    set(object, setter, attribute);
                } else if (object instanceof JComponent) {
                    ((JComponent) object).putClientProperty(name, attribute.getValue());
                } else {
                    throw new IllegalArgumentException("<" + element.getName() + "> has no property '" + name + "'");
                }
            }
        }
        String text = element.getTextTrim();
        if (text.length() > 0 && factory.guessSetter("text") != null) {
            set(object, factory.guessSetter("text"), new Attribute("text", text));
        }
    }

    private void set(Object object, Method setter, Attribute attribute) throws Exception {
        Class type = setter.getParameterTypes()[0];
        Converter converter = ConverterLibrary.getInstance().getConverter(type);
        setter.invoke(object, converter.convert(object.getClass(), attribute, engine.getLocalizer()));
    }

    private static Container contentOf(Container container) {
        return container instanceof RootPaneContainer ? ((RootPaneContainer) container).getContentPane() : container;
    }

    private void addChildren(Container parent, Element element) throws Exception {
        Container target = contentOf(parent);
        for (Iterator it = element.getChildren().iterator(); it.hasNext();) {
            Element child = (Element) it.next();
            if ("layout".equals(child.getName())) {
                target.setLayout(layout(target, child));
            } else if ("buttongroup".equals(child.getName())) {
                ButtonGroup group = new ButtonGroup();
                if (child.getAttributeValue("id") != null) {
                    engine.register(child.getAttributeValue("id"), group);
                }
                for (Iterator buttons = child.getChildren().iterator(); buttons.hasNext();) {
                    Element buttonElement = (Element) buttons.next();
                    Object button = build(buttonElement);
                    if (button instanceof AbstractButton) {
                        group.add((AbstractButton) button);
                    }
                    add(parent, target, button, buttonElement);
                }
            } else {
                add(parent, target, build(child), child);
            }
        }
    }

    private void add(Container parent, Container target, Object child, Element element) throws Exception {
        if (!(child instanceof Component)) {
            return;
        }
        Component component = (Component) child;
        String constraints = element.getAttributeValue("constraints");
        if (constraints != null && component instanceof JComponent) {
            ((JComponent) component).putClientProperty("_constraints", constraints);
        }
        if (parent instanceof JScrollPane) {
            ((JScrollPane) parent).setViewportView(component);
        } else if (parent instanceof JTabbedPane) {
            String title = element.getAttributeValue("title");
            ((JTabbedPane) parent).addTab(title != null ? engine.getLocalizer().getString(title) : component.getName(), component);
        } else if (parent instanceof JMenu || parent instanceof JPopupMenu || parent instanceof JMenuBar || parent instanceof JToolBar
                || constraints == null) {
            target.add(component);
        } else {
            target.add(component, constraints(target, constraints));
        }
    }

    private Object constraints(Container target, String value) {
        LayoutManager layout = target.getLayout();
        if (layout instanceof BorderLayout) {
            String side = value.substring(value.lastIndexOf('.') + 1).trim();
            return side.length() <= 1 ? side : side.charAt(0) + side.substring(1).toLowerCase(Locale.ENGLISH);
        }
        if (layout instanceof FormLayout) {
            return new CellConstraints(value);
        }
        LayoutConverter converter = layout == null ? null : ConverterLibrary.getInstance().getLayoutConverter(layout.getClass().getSimpleName());
        if (converter != null) {
            return converter.convertConstraintsAttribute(new Attribute("constraints", value));
        }
        return value;
    }

    /** A layout from a layout attribute or a layout element. */
    private LayoutManager layout(Container target, Object source) throws Exception {
        Attribute attribute = source instanceof Attribute ? (Attribute) source : null;
        Element element = source instanceof Element ? (Element) source : null;
        String text = attribute != null ? attribute.getValue().trim() : element.getAttributeValue("type", "").trim();
        int open = text.indexOf('(');
        String id = (open < 0 ? text : text.substring(0, open)).trim();
        String args = open < 0 ? "" : text.substring(open + 1, text.lastIndexOf(')'));
        LayoutConverter converter = ConverterLibrary.getInstance().getLayoutConverter(id);
        if (converter != null) {
            return attribute != null ? converter.convertLayoutAttribute(attribute) : converter.convertLayoutElement(element);
        }
        String[] parts = args.length() == 0 ? new String[0] : args.split(",");
        String key = id.toLowerCase(Locale.ENGLISH);
        if ("formlayout".equals(key)) {
            if (element != null) {
                return new FormLayout(element.getAttributeValue("columns"), element.getAttributeValue("rows"));
            }
            String[] specs = args.split(";");
            return new FormLayout(specs[0].trim(), specs.length > 1 ? specs[1].trim() : "");
        }
        int[] numbers = new int[4];
        int count = 0;
        for (String part : parts) {
            numbers[count++] = ConverterLibrary.constant(layoutClass(key), part.trim());
        }
        if (element != null) {
            String[] names = {"rows", "columns", "hgap", "vgap", "alignment", "axis"};
            for (String name : names) {
                if (element.getAttributeValue(name) != null) {
                    numbers[count++] = ConverterLibrary.constant(layoutClass(key), element.getAttributeValue(name));
                }
            }
        }
        if ("borderlayout".equals(key)) return count >= 2 ? new BorderLayout(numbers[0], numbers[1]) : new BorderLayout();
        if ("flowlayout".equals(key)) return count >= 3 ? new FlowLayout(numbers[0], numbers[1], numbers[2]) : count == 1 ? new FlowLayout(numbers[0]) : new FlowLayout();
        if ("gridlayout".equals(key)) return count >= 4 ? new GridLayout(numbers[0], numbers[1], numbers[2], numbers[3]) : count >= 2 ? new GridLayout(numbers[0], numbers[1]) : new GridLayout();
        if ("boxlayout".equals(key)) return new BoxLayout(target, count > 0 ? numbers[0] : BoxLayout.X_AXIS);
        if ("cardlayout".equals(key)) return count >= 2 ? new CardLayout(numbers[0], numbers[1]) : new CardLayout();
        throw new IllegalArgumentException("Unknown layout '" + text + "'");
    }

    private static Class layoutClass(String key) {
        if ("flowlayout".equals(key)) return FlowLayout.class;
        if ("boxlayout".equals(key)) return BoxLayout.class;
        return null;
    }
}
