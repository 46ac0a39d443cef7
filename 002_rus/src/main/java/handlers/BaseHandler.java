package handlers;

import reflect.ValueSupplier;

/**
 * Интерфейс обработчика значения. Обработчики могут быть
 * составными (CompositeHandler).
 */
public interface BaseHandler extends ValueSupplier{
}
