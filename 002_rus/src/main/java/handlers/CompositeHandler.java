package handlers;

/**
 * Обработчик, одновременно преобразующий значения и производящий результат
 */
public interface CompositeHandler extends ValueHandler, ResultHandler {

}
