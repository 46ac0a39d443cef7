/*
 * Lazy binder that stores a bean, document, model, property name and parameter map. When bind is
 * called it passes them, together with the panel, to SwingFormUtils.buildNestedForm.
 */
package rus.sketchpad.gui;

import java.util.Map;

import org.jdom.Document;

import rus.sketchpad.gui.components.LazilyBoundPanel;
import rus.sketchpad.gui.components.LazyBinder;
import rus.sketchpad.helpers.binding.BeanModel;

/**
 * Binder for property
 */
final class PropertyBinder implements LazyBinder {
    final Object bean;

    final Document document;

    final BeanModel model;

    final String propertyName;

    /**
     * Raw map handed to form building unchanged.
     */
    final Map params;

    /**
     * Create the lazy binder
     * @param bean
     * @param document
     * @param model
     * @param propertyName
     * @param params
     */
    PropertyBinder(Object bean, Document document, BeanModel model, String propertyName, Map params) {
        this.bean         = bean;
        this.document     = document;
        this.model        = model;
        this.propertyName = propertyName;
        this.params       = params;
    }

    /**
     * Exceptions from building the form propagate to the caller of bind.
     */
    public void bind(LazilyBoundPanel panel) throws Exception {
        SwingFormUtils.buildNestedForm(bean,document, panel, model, propertyName, params);
    }

}
