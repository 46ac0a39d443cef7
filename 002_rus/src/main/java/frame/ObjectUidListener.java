package frame;

import java.beans.PropertyVetoException;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;

/**   
 * Реализация слушателя изменения uid объектов.
 */
final class ObjectUidListener implements IObjectStateListener {

    final FrameObjectImpl owner;

    ObjectUidListener(FrameObjectImpl owner) {
        this.owner = owner;
    }

    public void objectUidChanged(ICanvasObject object, String uid, String newUid) {
        // Проверяем, может нужно обновить ключ в нашей мапе объектов.
        if (owner.objectSet.contains(object)) {

            // Обновляем uid в списке. Если там нет такого - обновляем.
            if (owner.uidMap.containsKey(newUid)) {
                throw new IllegalArgumentException(
                        "Can't update uid, such uid already exist:'" + newUid + "'");
            } else {
                // Получаем объект.
                ICanvasObject temp = (ICanvasObject) owner.uidMap.get(uid);
                if (temp != object) {
                    throw new IllegalArgumentException(
                            "Can't update - objects is not the same");
                }
                owner.uidMap.remove(uid);
                owner.uidMap.put(newUid, object);

                // Кидаем собыите.
                owner.frameListeners.fireFrameUidChanged(object, owner, uid, newUid);
            }
        } else {
            // В текущем фреймнике такого объекта нет 
            throw new IllegalArgumentException(
                    "Can't update uid of object, what is not contained in sheet:"
                            + object);
        }
    }

    public void objectUidChanging(ICanvasObject object, String oldUid, String newUid)
            throws PropertyVetoException {
        // Проверяем, может нужно обновить ключ в нашей мапе объектов.
        if (owner.objectSet.contains(object)) {
            // Проверяем, что здесь нет такого uid'а. 
            if (newUid.equals(oldUid)) {
                // Ничего не делаем.
            } else {
                if (owner.isUidTakenInRoot(newUid)) {
                    throw new PropertyVetoException("Can't update uid, ('" + oldUid
                            + "' -> '" + newUid + "') such uid already exist:'"
                            + newUid + "'", null);
                } else {

                    // Старый uid должен быть зарегистрирован именно за этим
                    // объектом, иначе это внутренняя ошибка.
                    ICanvasObject myObject = owner.getRootObjectByUid(oldUid);
                    if (myObject != object) {
                        String message = "Inconsistency - object " + object
                                + " trying to change uid " + "('" + oldUid + "' -> '"
                                + newUid + "'), but '" + oldUid + "' is registred to "
                                + myObject;
                        throw new IllegalArgumentException(message);
                    }
                }
            }
        } else {
            // В текущем фреймнике такого объекта нет 
            throw new IllegalArgumentException(
                    "Can't update uid of object, what is not contained in construction:"
                            + object);
        }
    }

    public void hierarchyChanged(ICanvasObject object) {
        owner.frameListeners.fireFrameChanged(object, owner);
    }

    public void objectChanged(ICanvasObject object) {
        owner.frameListeners.fireFrameChanged(object, owner);
    }

    public void objectChanged(ICanvasObject object, Object hint) {
        owner.frameListeners.fireFrameChanged(object, owner);
    }

}
