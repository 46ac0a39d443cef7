/*
 * TexSerializer with no members, used as BoxBlockWrapper's shared TeX serializer.
 */
package app.text.block;

final class BoxTexSerializer implements rus.sketchpad.gui.text.serialization.TexSerializer
{

}
