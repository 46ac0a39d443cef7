package rus.sketchpad.gui.text.flavours.text.input;

import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TeXTokenHandler;

/**
 * Исключение, показывающее, что при разборе встречен неожиданный символ.
 */
public class FromTeX$UnexpectedCharacterException extends FromTeX$TeXParseException {
	/**
	 * Токен, на котором встречен неожиданный символ.
	 */
	private final TeXTokenHandler token;

	/**
	 * Описание ошибки.
	 */
	private final String description;

	/**
	 * @param token токен, на котором возникла ошибка.
	 * @param description описание ошибки.
	 */
	public FromTeX$UnexpectedCharacterException(TeXTokenHandler token,
			String description) {
		this.token = token;
		this.description = description;
	}

	@Override
	public String toString() {
		// Produces "token: description" using the token's own toString. A null token or
		// description prints as null.
		return token + ": " + description;
	}
}
