/*
 * Handler contract that adds getResult for the produced result object.
 */
package handlers;

/**
 * Обработчик-производитель результата
 */
public interface ResultHandler extends BaseHandler {
	public Object getResult();
}
