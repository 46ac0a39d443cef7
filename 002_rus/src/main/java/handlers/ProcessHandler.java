package handlers;

/**
 * Обработчик (ValueSupplier plus) процесса.
 */
public interface ProcessHandler extends BaseHandler {
	/**
	 * Добавит аргумент в процесс
	 * @param argument
	 */
	public Object process(Object argument);
	
	/**
	 * Завершает процесс и отдаёт его результат.
	 */
	public Object complete();
	
}
