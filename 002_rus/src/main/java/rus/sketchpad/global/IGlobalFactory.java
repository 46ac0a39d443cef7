/*
 * Extends the serializer contract with a registry of canvas-object factories that are looked up by
 * name and can be registered as serializers or as factories.
 */
package rus.sketchpad.global;

import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.storage.ObjectSerializer;

public interface IGlobalFactory extends ObjectSerializer
{
	ICanvasObjectFactory getFactory(String objectFactoryName);

	void registerFactory(ObjectSerializer serializer);

	void registerFactory(ICanvasObjectFactory factory);
}
