package rus.sketchpad.storage;

/**
 * It decides whether it accepts an object and gives the keys used to store and load it.
 */
public interface ValueProvider {

	/**
     * Can this provider handle the object in this 'arg'?
     *
     * @param arg 存入的arg
     * @return true 供应商可以处理
     */
    boolean canHandle(Object arg);

    /**
     * 返回存储对象时使用的键
     *
     * @param arg 要存储的对象
     * @return 参数键
     */
    ArgumentKey getStoreWrapper(Object arg);

    /**
     * 返回加载对象时使用的键
     *
     * @param arg 要加载的对象
     * @return 参数键
     */
    ArgumentKey getLoadWrapper(Object arg);

    /**
     * Gives a new key to an object that is being stored, so later stores of it become references.
     *
     * @param arg 存入的对象
     * @return 参数键
     */
    ArgumentKey createStoreWrapper(Object arg);
}
