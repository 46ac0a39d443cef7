package rus.sketchpad.storage;

import java.util.Iterator;

/**
 * 存储节点，例如元素或属性或属性
 */
public interface StorageNode {

    /**
     * 属性类型键
     */
    String TYPE_KEY = "type";

    /**
     * 对象id键
     */
    String ID_KEY = "id";

    /**
     * 引用其他节点的id的键
     */

    String REF_ID_KEY = "ref-id";

    /**
     * 空类型名
     */
    String NULL_TYPE = "null";

    /**
     * 对其他节点的引用
     */
    String REFERENCE_TYPE = "ref";

    /**
     * Boolean类型键名
     */
    String BOOLEAN_TYPE = "bool";

    /**
     * Int类型键名
     */
    String INT_TYPE = "int";

    /**
     * Double类型键名
     */

    String DOUBLE_TYPE = "double";

    /**
     * string类型键名
     */
    String STRING_TYPE = "string";

    /**
     * 列表类型键名
     */
    String LIST_TYPE = "list";
    /**
     * collection类型键名
     */
    String COLLECTION_TYPE = "collection";
    /**
     * map类型键名
     */
    String MAP_TYPE = "map";
    /**
     * 节点类型键名
     */
    String STORAGE_TYPE = "sub-node"; //链接到存储节点

    /**
     * 设置节点属性
     *
     * @param name 属性名称
     * @param value 属性值
     */
    void setAttribute(String name, String value) throws StorageException ;

    /**
     * 获取节点属性
     *
     * @param name 属性名称
     * @return 属性值
     */
    String getAttribute(String name);

    /**
     * 获取所有子节点
     *
     * @return 子节点迭代器
     * @throws StorageException 存储异常
     */
    Iterator getChildNodes() throws StorageException;

    /**
     * 将数据存入节点
     *
     * @param value 节点值
     * @throws StorageException 存储异常
     */
    void putInt(int value) throws StorageException;

    /**
     * StorageValues.typeNameOf maps Boolean, Double, String and Integer objects to BOOLEAN_TYPE,
     * DOUBLE_TYPE, STRING_TYPE and INT_TYPE, the names paired with these put methods.
     */
    void putBoolean(boolean value) throws StorageException;

    void putDouble(double value) throws StorageException;

    /**
     * typeNameOf returns NULL_TYPE for null and STORAGE_TYPE for StorageNode values. It never
     * returns LIST_TYPE, COLLECTION_TYPE, MAP_TYPE or REFERENCE_TYPE.
     */
    void putString(String value) throws StorageException;

    /**
     * 将对象值存储到当前节点
     *
     * @param value 值
     * @throws StorageException 存储异常
     */
    void put(Object value) throws StorageException;

    /**
     * Returns int typed value from this node
     *
     * @return 类型值
     * @throws StorageException 存储异常
     */
    int getInt() throws StorageException;

    /**
     * Returns 布尔 type value from this node
     *
     * @return 类型值
     * @throws StorageException 存储异常
     */

    boolean getBoolean() throws StorageException;

    /**
     * Returns 双 type value from this node
     *
     * @return 类型值
     * @throws StorageException 存储异常
     */
    double getDouble() throws StorageException;

    /**
     * Returns string type value from this node
     *
     * @return 类型值
     * @throws StorageException 存储异常
     */
    String getString() throws StorageException;

    /**
     * Returns object from this node's value.
     *
     * @return object
     * @throws StorageException 存储异常
     */
    Object getObject() throws StorageException;

    /**
     * 如果节点元素具有值则返回true，否则false
     *
     * @return true or false
     */
    boolean hasValue();

    /**
     * 返回列表子项目
     *
     * @return 子项目
     * @throws StorageException 存储异常
     */

    Iterator getListItems() throws StorageException;

    /**
     * 返回此节点的map条目
     */
    Iterator getMapEntries() throws StorageException;

    /**
     * 返回某键的子节点
     *
     * @param key 键
     * @return 子节点
     * @throws StorageException 存储异常
     */
    StorageNode getChild(String key) throws StorageException;

    /**
     * 返回列表项目的迭代器
     *
     * @param size 列表的大小
     * @return 迭代器
     */
    Iterator iterateItems(int size);

}
