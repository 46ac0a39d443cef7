package rus.sketchpad.storage;

/**
 * A name given to createChild is the key StorageReader.getChild reads back, as the paired save and
 * load code in StorableCanvasObject shows.
 */
public interface StorageWriter {

	/**
     * 设置属性
     *
     * @param name 属性名
     * @param value 属性值
     * @throws StorageException 存储异常
     */
    void setAttribute(String name, String value) throws StorageException;

    /**
     * 在当前节点下存储数据
     *
     * @param storedRef 保存的对象
     */
    public void put(Object storedRef) throws StorageException;


    public void putDouble(double value) throws StorageException;

    public void putInt(int value) throws StorageException;

    public void putBoolean(boolean value) throws StorageException;

    public void putString(String value) throws StorageException;

    /**
     * 创建子节点
     *
     * @param name 子节点名称
     * @return 子节点
     * @throws StorageException 存储异常
     */
    StorageWriter createChild(String name) throws StorageException;
}
