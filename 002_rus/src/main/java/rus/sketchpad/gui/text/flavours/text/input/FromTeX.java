package rus.sketchpad.gui.text.flavours.text.input;

import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TeXTokenHandler;

/**
 * Исключения разбора TeX-текста.
 */
public class FromTeX {
	/**
	 * Ошибка разбора TeX-строки.
	 */
	public static class TeXParseException extends Exception {
		public TeXParseException() {
		}
	}

	/**
	 * Исключение, показывающее, что при разборе встречен неожиданный символ.
	 */
	public static class UnexpectedCharacterException extends TeXParseException {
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
		public UnexpectedCharacterException(TeXTokenHandler token,
				String description) {
			this.token = token;
			this.description = description;
		}

		@Override
		public String toString() {
			return token + ": " + description;
		}
	}
}
