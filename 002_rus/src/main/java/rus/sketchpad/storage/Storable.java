package rus.sketchpad.storage;

/**
 * StorageValues.typeNameOf refuses these objects, so they are stored through an ObjectSerializer
 * chosen by getTypeID.
 */
public interface Storable {

    /**
     * 返回对象的类型标识
     *
     * @return 类型名称或类名称
     */
    String getTypeID();

    /**
     * 将对象保存到存储
     *
     * @param properties 写入节点
     */
    void save(StorageWriter properties) throws StorageException;
}
