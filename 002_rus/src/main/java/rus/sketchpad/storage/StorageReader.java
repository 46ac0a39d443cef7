package rus.sketchpad.storage;

/**
 * getInt(int) and getString(String) are defaulting forms even though they lack the Or suffix used
 * by getBooleanOr, getDoubleOr and getObjectOr. StorableCanvasObject uses these defaulting forms
 * for its optional children.
 */
public interface StorageReader {

	/**
     * 记忆读取的节点
     *
     * @param node 节点名称
     * @param value node的值
     */
    void setEntry(String node, Object value);

    /**
     * 返回命名节点
     *
     * @param node 节点名称
     * @return 此类节点的值
     * @throws StorageException 存储异常
     */
    Object getEntry(String node) throws StorageException;

    /**
     * 获取属性
     *
     * @param name 名称
     * @return 属性值
     */
    String getAttribute(String name);

    /**
     * int型值
     *
     * @return int type value
     * @throws StorageException 存储异常
     */
    int getInt() throws StorageException;

    /**
     * int型值_如果没有值则使用默认值
     *
     * @return int type value
     * @throws StorageException 存储异常
     */
    int getInt(int defaultValue) throws StorageException;

    /**
     * 布尔值型值
     *
     * @return boolean type value
     * @throws StorageException 存储异常
     */
    boolean getBoolean() throws StorageException;

    /**
     * 布尔值型值_如果没有值则使用默认值
     *
     * @return boolean type value
     * @throws StorageException 存储异常
     */
    boolean getBooleanOr(boolean defaultValue) throws StorageException;

    /**
     * double型值
     *
     * @return double type value
     * @throws StorageException 存储异常
     */
    double getDouble() throws StorageException;

    /**
     * double型值_如果没有值则使用默认值
     *
     * @return double type value
     * @throws StorageException 存储异常
     */
    double getDoubleOr(double defaultValue) throws StorageException;

    /**
     * string型值
     *
     * @return string type value
     * @throws StorageException 存储异常
     */
    String getString() throws StorageException;

    /**
     * string型值_如果没有值则使用默认值
     *
     * @return string type value
     * @throws StorageException 存储异常
     */
    String getString(String defaultValue) throws StorageException;

    /**
     * object from this node's value
     *
     * @return object
     * @throws StorageException 存储异常
     */
    Object getObject() throws StorageException;

    /**
     * object from this node's value. if there is no value, return the default
     *
     * @return object
     * @throws StorageException 存储异常
     */
    Object getObjectOr(Object defaultValue) throws StorageException;

    /**
     * 获取子值为键
     *
     * @param key 键
     * @return 子节点
     * @throws StorageException 存储异常
     */
    StorageReader getChild(String key) throws StorageException;

    /**
     * true if node element has value, otherwise false
     *
     * @return true or false
     */
    boolean hasValue();
}
