package rus.sketchpad.storage;

/**
 * 存储提供程序，在那里可以保存和读取数据
 */
public interface StorageProvider {

    /**
     * 保存根节点(开启保存)
     *
     * @param rootNode 节点
     * @throws StorageException 存储异常
     */
    void writeTo(StorageNode rootNode) throws StorageException;

    /**
     * 加载根节点（开启打开）
     *
     * @return 阅读器节点
     * @throws StorageException 存储异常
     */
    StorageNode loadRoot() throws StorageException;

    /**
     * 将数据读入给定的节点
     *
     * @param root 节点
     * @throws StorageException 存储异常
     */
    void readInto(StorageNode root) throws StorageException;


}
