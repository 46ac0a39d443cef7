/*
 * Binds a RawTextField formula editor to a command set loaded once from an XML resource: clipboard
 * and font-style toggles, a symbol palette and a foreground-colour palette. The constructor loads
 * the commands and registers each command's refresher in a shared handler list; updateUI later
 * walks that list. attach must come before getPopupMenu, createToolBar(String) and invokeAction,
 * since those read the stored editor. Commands reach the text through the editor's ActionMap, and
 * invokeAction passes any argument as the event's action command.
 */
package rus.sketchpad.gui.components.editors.tex;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pietschy.command.FrontableCommandGroup;
import org.pietschy.command.LoadException;
import org.pietschy.command.Face;
import org.pietschy.command.ActionCommand;
import org.pietschy.command.CommandManager;
import org.w3c.dom.Document;

import rus.sketchpad.gui.LocaleManager;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.commands.ToggleCommandButton;
import rus.sketchpad.gui.components.BaseDropDownButton;
import rus.sketchpad.gui.components.ColorIcon;
import rus.sketchpad.gui.components.FontsListBox;
import rus.sketchpad.gui.components.FontsUtils;
import rus.sketchpad.gui.components.IconFactory;
import rus.sketchpad.gui.components.editors.CharacterIcon;
import rus.sketchpad.gui.components.editors.EditorComponent;
import rus.sketchpad.gui.components.editors.Refreshable;
import rus.sketchpad.gui.text.RawTextField;
import rus.sketchpad.gui.text.editor.Caret2;
import rus.sketchpad.gui.text.format.FontFormat;
import rus.sketchpad.helpers.ColorPalette;

/**
 * Контекст для редактирования формулы - на основе заданного компонента
 * конструирует необходимое множество команд, панели с ними и производит их
 * связывание с содержимым редактируемого компонента
 */
public class TeXTextHelper {

	private static final Log log = LogFactory.getLog(TeXTextHelper.class);

	/**
	 * Height of the swatch shown for each colour in the menu and popup faces.
	 */
	private static final int POPUP_ICON_HEIGHT = 15;

	/**
	 * Width of that swatch, so each menu colour appears as a 70 by 15 bar.
	 */
	private static final int POPUP_ICON_WIDTH = 70;

	/**
	 * Supplies the command labels to the CommandManager and the text of the symbol palette.
	 */
	protected static final ResourceBundle BUNDLE = LocaleManager.getBundle("rus/sketchpad/gui/components/editors/editor");

	/**
	 * Classpath resource that defines the command groups: "toolbar", "popup", the symbol group and
	 * the colour group.
	 */
	protected static final String COMMANDS_URL = "/rus/sketchpad/gui/components/editors/tex/editor-commands.xml";

	/**
	 * Parsed once, when the class loads, and shared by every helper instance.
	 */
	private static final Document COMMANDS_DOC;
	static {
		try {
			// getResourceAsStream returns null when the resource is missing. Parsing null then
			// throws, and the catch below turns that into a load failure.
			InputStream xmlIn = TeXTextHelper.class
					.getResourceAsStream(COMMANDS_URL);
			try {
				COMMANDS_DOC = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder().parse(xmlIn);
			} finally {
				// The null check lets the finally block run without masking the original parse
				// exception when the stream was never opened.
				if (xmlIn != null) {
					xmlIn.close();
				}
			}
		} catch (Exception ex) {
			log.error("Can't load commands", ex);
			// Rethrowing from a static initializer makes the class unusable: the first use fails
			// with ExceptionInInitializerError.
			throw new RuntimeException("Can't load commands", ex);
		}
	}

	/** Символы, которые мы предоставляем по умолчанию */
	protected static final String SYMBOLS = BUNDLE.getString("symbols");

	/** Группа команд со специальными символами */
	public static final String SYMBOLS_GROUP = "special-symbols";

	/**
	 * ActionMap key under which bindAdditionalActions installs InsertSymbolAction.
	 */
	public static final String INSERT_SYMBOL = "insert-symbol";

	/**
	 * Id of the command group that holds one command per palette colour.
	 */
	public static final String FOREGROUND_COLORS = "foreground-colors";

	/**
	 * ActionMap key for ForegroundAction, which reads the colour from the action command.
	 */
	public static final String FOREGROUND_COLOR = "foreground-color";

	/** Наш редактор */
	protected RawTextField editor;

	private final CommandManager commandManager = new CommandManager(this);

	protected JToolBar toolbar;

	protected JPopupMenu popup;

	/**
	 * Nine default foreground colours; colorsDefault starts as a list view of this array.
	 */
	protected static final Color[] COLORS;
	static {
		COLORS = new Color[]{
				Color.BLACK,
				Color.BLUE,
				Color.RED,
				Color.YELLOW,
				Color.GREEN,
				Color.PINK,
				Color.CYAN,
				Color.WHITE,
				Color.ORANGE,
		};
	}

	protected Iterable colorsDefault = Arrays.asList(COLORS);

	/**
	 * Empty by default, so the first setColors call adds no separator or user colours.
	 */
	protected Iterable colorsUser = Collections.EMPTY_LIST;

	protected final MouseAdapter popupMenuHandler = new PopupMenuMouseHandler(this);

	protected final FontsListBox cmbFontFamilies = new FontsListBox();

	protected final JComboBox cmbFontSizes = new JComboBox();

	/** Обновлятели */
	private final Collection handlers = new ArrayList();

	/**
	 * Added to the caret in attach and removed again in detach.
	 */
	final ChangeListener caretListener = new UpdateChangeListener(this);

	/**
	 * Registered only for the editor's "document" property changes.
	 */
	private final PropertyChangeListener docListener = new CaretChangeListener(this);

	/**
	 * Kept from attach so that detach removes the listener from the same caret it was added to.
	 */
	Caret2 caret;

    transient boolean updateInProcess = false;

	/**
	 * Order matters here. The factories and bundle must be set before load so that loaded commands
	 * use them, and load must finish before initCommands, which looks up groups defined in the
	 * XML.
	 */
	public TeXTextHelper() {
		super();
		commandManager.setGroupMemberFactory(new org.pietschy.command.DefaultGroupMemberFactory());
		ToggleCommandButton factory = new ToggleCommandButton(
				new Insets(0, 0, 0, 0), false, true);
		commandManager.setToolbarFactory(factory);
		commandManager.setButtonFactory(factory);
		commandManager.setResourceBundle(BUNDLE);

		try {
			commandManager.load(COMMANDS_DOC, LocaleManager.getDefault());
		} catch (LoadException le) {
			throw new RuntimeException(le);
		}
		initCommands();
	}

	/**
	 * Non-anonymous commands are exported before their refresher joins the handler list. For
	 * clipboard commands the command is its own refresher.
	 */
	private void register(ActionCommand command, Refreshable refreshable) {
		if (!command.isAnonymous()) {
			command.export();
		}
		handlers.add(refreshable);
	}

	/**
	 * Создает стандартные команды.
	 */
	private void initCommands() {

		// Builds one EditorActionCommand per clipboard label.
		for (String label : new String[]{
			"copy", "cut", "paste",
		}) {
			EditorActionCommand command = new EditorActionCommand(this, commandManager, label);
			register(command, command);
		}

		{
			ToggleActionCommand b = new ToggleActionCommand(this, commandManager, "font-bold");
			register(b, new PropertyToggleUpdater(this, FontFormat.BOLD, false, b));

			ToggleActionCommand i = new ToggleActionCommand(this, commandManager, "font-italic");
			register(i, new PropertyToggleUpdater(this, FontFormat.ITALIC, false, i));

			ToggleActionCommand u = new ToggleActionCommand(this, commandManager, "font-underline");
			register(u, new PropertyToggleUpdater(this, FontFormat.UNDERLINE, false, u));

			ToggleActionCommand sub = new ToggleActionCommand(this, commandManager, "text-subscript");
			register(sub, new PropertyToggleUpdater(this, FontFormat.UNDERLINE, false, sub));

			ToggleActionCommand sup = new ToggleActionCommand(this, commandManager, "text-superscript");
			register(sup, new PropertyToggleUpdater(this, FontFormat.UNDERLINE, false, sup));
			
			// These refreshers have no command of their own; they only join the handler list that
			// updateUI walks.
			handlers.add(new FontNameUpdater(this));
			handlers.add(new FontSizeUpdater(this));
		}

		Font symbolsFont = FontsUtils.defaultAntiqua(0, 16f);
		FrontableCommandGroup group = (FrontableCommandGroup) commandManager.getGroup(SYMBOLS_GROUP);
		// The group's default icon provides only the size for each character icon, and its
		// description is copied onto every symbol command.
		Icon icon = group.getDefaultFace().getIcon();
		String descr = group.getDefaultFace().getDescription();
		// Whitespace in the bundle string is skipped. For example, a symbols string of "α β"
		// produces two commands, not three.
		for (int i = 0; i < SYMBOLS.length(); i++) {
			char c = SYMBOLS.charAt(i);
			if (!Character.isWhitespace(c)) {
				SymbolCommand command = new SymbolCommand(this, commandManager, c);
				Face face = command.getDefaultFace(true);
				face.setDescription(descr);
				face.setIcon(new CharacterIcon(c, symbolsFont,
						icon.getIconWidth(), icon.getIconHeight()));
				group.add(command);
				handlers.add(command);
			}
		}

		// Fills the colour group from the current defaults, which at this point means the nine
		// colours in COLORS.
		setColors(colorsDefault, colorsUser);
	}

	/**
	 * Calls updateUI on every registered handler in registration order. Every element must be a
	 * Refreshable, or the cast throws.
	 */
	final void updateUI() {
        for (Object handler : handlers) {
            ((Refreshable) handler).updateUI();
        }
    }

	/**
	 * Присоединяет обработчик к заданному компоненту.
	 */
	public void attach(EditorComponent editor) {
		// The cast requires the EditorComponent to wrap a RawTextField.
		this.editor = (RawTextField) editor.getComponent();

		// Installs the key bindings and the symbol and colour actions before any listener can
		// fire.
		bindAdditionalActions();

		this.editor.addPropertyChangeListener("document", docListener);

		caret = this.editor.getEditorCaret();
		// A field without an editor caret gets no caret listener, and detach skips removing one.
		if (caret != null) {
			caret.addChangeListener(caretListener);
		}
	}

	/**
	 * Maps shortcuts to action names in the editor's input map, and installs the symbol and colour
	 * actions in its action map so invokeAction can find them by key.
	 */
	private void bindAdditionalActions() {
		ActionMap actions = editor.getActionMap();

		InputMap map = editor.getInputMap();
		map.put(KeyStroke.getKeyStroke("control B"), "font-bold");
		map.put(KeyStroke.getKeyStroke("control I"), "font-italic");
		map.put(KeyStroke.getKeyStroke("control U"), "font-underline");


		map.put(KeyStroke.getKeyStroke("control X"), "cut");
		map.put(KeyStroke.getKeyStroke("control C"), "copy");
		map.put(KeyStroke.getKeyStroke("control V"), "paste");

		actions.put(INSERT_SYMBOL, new InsertSymbolAction());
		actions.put(FOREGROUND_COLOR, new ForegroundAction(FOREGROUND_COLOR));
	}

	/**
	 * Отсоединяет обработчик от компонента.
	 */
	public void detach() {
		// Removes the popup mouse handler, the document listener and the caret listener. The
		// editor field stays set, so checkAttached still passes afterwards.
		detachPopup();
		editor.removePropertyChangeListener("document", docListener);

		if (caret != null) {
			caret.removeChangeListener(caretListener);
		}
	}

	/**
	 * Возвращает общую панель инструментов для всех закрепленных компонентов.
	 */
	public JToolBar getSharedToolBar() {
		// Built on first request and then reused by every later call.
		if (toolbar == null) {
			toolbar = createToolbar(commandManager);
		}

		return toolbar;
	}

	/**
	 * Создает новую панель инструментов для заданного набора команд.
	 */
	public JToolBar createToolBar() {
		// Builds another toolbar from the same command manager on each call.
		return createToolbar(commandManager);
	}

	/**
	 * Создает новую панель инструментов для заданного набора команд.
	 *
	 * @param group
	 *            набор команд, для которых нужно создать новую панель.
	 */
	public JToolBar createToolBar(String group) {
		// Requires attach first; the named group must exist in the loaded XML.
		checkAttached();

		return commandManager.getGroup(group).createToolBar();
	}

	/**
	 * Возвращает общее всплывающее меню для всех закрепленных компонентов.
	 */
	public JPopupMenu getPopupMenu() {
		checkAttached();

		// Built lazily, once per helper.
		if (popup == null) {
			popup = createPopup();
		}

		return popup;
	}

	/**
	 * Присоединяет всплывающее меню к текущему закрепленному компоненту.
	 */
	public void attachPopup() {
		// Makes sure the menu exists before the mouse handler that shows it is added.
		getPopupMenu();
		this.getComponent().addMouseListener(popupMenuHandler);
	}

	/**
	 * Отсоединяет всплывающее меню от текущего закрепленного компонента.
	 */
	public void detachPopup() {
		// Uses the stored editor, so it assumes attach has run.
		editor.removeMouseListener(popupMenuHandler);
	}

	/**
	 * Очищает UNDO-буфер (не предусмотрено).
	 */
	public void flushUndo() {
	}

	/**
	 * Возвращает закрепленный компонент.
	 */
	public JComponent getComponent() {
		return editor;
	}

	/**
	 * Вызывает заданное родное действие компонента.
	 *
	 * @param actionName
	 *            имя вызываемого действия.
	 */
	public void invokeAction(String actionName) {
		// Looks the action up in the attached editor's ActionMap. A missing name is logged and the
		// call does nothing.
		ActionMap actions = editor.getActionMap();
		Action action = actions.get(actionName);
		if (action == null) {
			log.error("No action for '" + actionName + "'");
			return;
		}

		// The event's action command is the action's own NAME value, so this overload carries no
		// argument.
		ActionEvent event = new ActionEvent(
			editor,
			ActionEvent.ACTION_PERFORMED,
			(String)action.getValue(Action.NAME),
			EventQueue.getMostRecentEventTime(),
			SwingFormUtils.getCurrentEventModifiers()
		);
		action.actionPerformed(event);
		// Focus goes back to the editor only when it can take input.
		if (editor.isEditable() && editor.isEnabled()) {
			editor.requestFocusInWindow();
		}
	}

	/**
	 * Вызывает заданное родное действие компонента с заданным аргументом.
	 *
	 * @param actionName
	 *            имя вызываемого действия.
	 * @param value
	 *            аргумент.
	 */
	public void invokeAction(String actionName, String value) {
		// Same lookup as invokeAction(String), but value becomes the event's action command. For
		// example, invokeAction(FOREGROUND_COLOR, "#FF0000") makes ForegroundAction decode the
		// colour red.
		ActionMap actions = editor.getActionMap();
		Action action = actions.get(actionName);
		if (action == null) {
			log.error("No action for '" + actionName + "'");
			return;
		}

		ActionEvent event = new ActionEvent(
			editor,
			ActionEvent.ACTION_PERFORMED,
			value,
			EventQueue.getMostRecentEventTime(),
			SwingFormUtils.getCurrentEventModifiers()
		);
		action.actionPerformed(event);
		if (editor.isEditable() && editor.isEnabled()) {
			editor.requestFocusInWindow();
		}
	}

	/**
	 * Устанавливает палитру для редактора.
	 */
	public void setPalette(ColorPalette palette) {
		// Replaces both colour lists and rebuilds the colour group.
		setColors(palette.getDefaultColors(), palette.getUserColors());
	}

	/**
	 * Вставка ссылки на заданный объект (в редакторе то же самое, что и
	 * уникальный и цельный объект).
	 *
	 * @param id
	 *            id вставляемого объекта.
	 */
	public void insertReference(String id) {
		// Depends on an "insert-object-ref" entry in the editor's ActionMap. If none exists,
		// invokeAction logs an error and returns.
		invokeAction("insert-object-ref", id);
	}

	/**
	 * Создает всплывающее меню по умолчанию, связывая его со встроенными
	 * обработчиками.
	 */
	protected JPopupMenu createPopup() {
		// Builds the shared toolbar first, so the toolbar always exists whenever the popup does.
		getSharedToolBar();
		JPopupMenu menu = commandManager.getGroup("popup")
				.createPopupMenu();

		return menu;
	}

	/**
	 * Создает общую панель инструментов, связывая компоненты с встроенными
	 * обработчиками.
	 */
	@SuppressWarnings("unchecked")
	protected JToolBar createToolbar(CommandManager manager) {
		// Any failure while assembling the toolbar is rethrown unchecked.
		try {
			FrontableCommandGroup group;
			
			JToolBar toolbar = manager.getGroup("toolbar")
					.createToolBar();
			toolbar.setFocusable(false);

			// Список гарнитур
			{
				// Puts a blank choice at index 0, ahead of the font family names.
				cmbFontFamilies.insertItemAt("", 0);
				cmbFontFamilies.setFocusable(false);
				cmbFontFamilies.setAlignmentY(0.5f);
				toolbar.add(cmbFontFamilies);

				cmbFontFamilies.addItemListener(new FontFamilyListener(this));
			}

			// Список размеров
			{
				// The prototype sizes the box for values of up to three digits.
				cmbFontSizes.setPrototypeDisplayValue("000");
				cmbFontSizes.setFocusable(false);
				// The blank first item comes before the sizes from FontsUtils.FONT_SIZES.
				cmbFontSizes.addItem("");
				for (int i : FontsUtils.FONT_SIZES) {
					cmbFontSizes.addItem(i);
				}
				cmbFontSizes.setAlignmentY(0.5f);
				toolbar.add(cmbFontSizes);

				cmbFontSizes.addItemListener(new FontSizeListener(this));
			}

			toolbar.addSeparator();

			// These two buttons are added separately, after the combo boxes and the separator.
			toolbar.add(manager.getCommand("text-subscript").createButton("toolbar"));
			toolbar.add(manager.getCommand("text-superscript").createButton("toolbar"));

			// Палитра цветов для выделения выбранного фрагмента.
			{
				group = (FrontableCommandGroup) manager.getGroup(FOREGROUND_COLORS);
				// The cast holds because the constructor installs a ToggleCommandButton as the
				// toolbar factory.
				ToggleCommandButton prototype = (ToggleCommandButton) manager.getToolbarFactory();
				BaseDropDownButton b = group.createDropDownButton(prototype);
				b.addToContainer(toolbar);
			}

			// Палитра видов символов для вставки в текст
			{
				group = (FrontableCommandGroup) manager.getGroup(SYMBOLS_GROUP);
				BaseDropDownButton des = group
					.createDropDownButton((ToggleCommandButton) manager.getToolbarFactory());
				// Symbol glyphs on the drop-down use a 20-point version of the toolbar font.
				des.setFont(toolbar.getFont().deriveFont(20f));
				des.addToContainer(toolbar);
			}

			return toolbar;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected void checkAttached() {
		if (editor == null) {
			throw new IllegalStateException("Helper is not attached");
		}
	}

	/**
	 * Установка цветов переднего плана по умолчанию.
	 *
	 * @param colorsDefault
	 *            Набор цветов переднего плана.
	 * @param colorsUser
	 *            Набор пользовательских цветов переднего плана.
	 */
	protected void setColors(Iterable colorsDefault, Iterable colorsUser) {
		// Rebuilds the colour group from scratch. reset(false) and add(..., false) defer GUI work,
		// so the GUI is rebuilt once at the end. For example, nine defaults and no user colours
		// give nine commands and no separator. Both Iterables must contain only Color objects.
		this.colorsDefault = colorsDefault;
		this.colorsUser = colorsUser;
		FrontableCommandGroup group = (FrontableCommandGroup) commandManager
				.getGroup(FOREGROUND_COLORS);
		Icon icon = group.getDefaultFace().getIcon();
		String descr = group.getDefaultFace().getDescription();
		group.reset(false);
		for (Color c : (Iterable<Color>)colorsDefault) {
			createColorCommand(group, c, icon, descr);
		}
		// The separator and the user colours are added only when the user list has at least one
		// entry.
		if (colorsUser.iterator().hasNext()) {
			group.addSeparator(false);
			for (Color c : (Iterable<Color>)colorsUser) {
				createColorCommand(group, c, icon, descr);
			}
		}
		group.rebuildGui();
	}

	/**
	 * Gives one colour its own faces. The default face is a double-bordered swatch at the group
	 * icon's size. The menu face extends it with a 70 by 15 bar, and the popup face extends the
	 * menu face. The dropdown face shows the swatch, and the dropdown-front face draws the colour
	 * onto the group icon.
	 */
	private void createColorCommand(FrontableCommandGroup group, Color c, Icon icon, String descr) {
		ColorCommand command = new ColorCommand(this, commandManager, c);
		// Every command built here is also added to the handler list, so updateUI refreshes it.
		handlers.add(command);
		Face face = command.getDefaultFace(true);
		Icon colorIcon = ColorIcon.createDoubleBordered(c, icon.getIconWidth(), icon.getIconHeight(), 0);
		face.setIcon(colorIcon);
		face.setDescription(descr);

		Face menuFace = command.getFace("menu", true);
		menuFace.setExtendsId(face.getId());
		menuFace.setIcon(new ColorIcon(c, POPUP_ICON_WIDTH, POPUP_ICON_HEIGHT));

		command.getFace("popup", true).setExtendsId(menuFace.getId());

		command.getFace("dropdown", true).setIcon(colorIcon);
		Face frontFace = command.getFace("dropdown-front", true);
		frontFace.setExtendsId(face.getId());
		frontFace.setIcon(IconFactory.createFrontColorIcon(icon, c, 14, 4, 5));

		group.add(command, false);
	}

	/**
	 * Returns null after logging a warning when the name is not in the component's ActionMap.
	 */
	protected Action getAction(String name) {
		ActionMap actions = getComponent().getActionMap();
		Action action = actions.get(name);
		if (action == null) {
			log.warn("Action '" + name + "' not found");
		}
		return action;
	}

	/**
	 * Applies a foreground colour, given as the action command text, through the caret's
	 * associated cursor.
	 */
	public static class ForegroundAction extends RawTextField.TeXAction {

		public ForegroundAction(String nm) {
			super(nm);
		}

		public void actionPerformed(ActionEvent e) {
			RawTextField editor = getEditor(e);
			if (editor != null) {
				Color color = null;
				// The colour is only read when the event comes from the editor itself. Text that
				// Color.decode cannot parse leaves color null.
				if (e != null && e.getSource() == editor) {
					String content = e.getActionCommand();
					try {
	                    color = Color.decode(content);
					} catch (NumberFormatException nfe) {
					}
				}

				if (color != null) {
					FontFormat format = new FontFormat();
					format.setForegroundColour(color);
	                editor.getEditorCaret().getAssociatedCursor().applyFormat(format);
				} else {
					// A missing or unreadable colour produces the look-and-feel's error feedback
					// instead of a format change.
					UIManager.getLookAndFeel().
						provideErrorFeedback(editor);
				}
	            editor.requestFocus();
			}
		}
	}

	/**
	 * Inserts the event's action command text at the editor caret.
	 */
	public static class InsertSymbolAction extends RawTextField.TeXAction {

		public InsertSymbolAction() {
			super("insert-symbol");
		}

		public void actionPerformed(ActionEvent e) {
			String item = e.getActionCommand();
			RawTextField editor = getEditor(e);
	        editor.getEditorCaret().insert(item);
	        editor.requestFocus();
		}

		/**
		 * Always reports enabled, whatever the editor's state.
		 */
		public boolean isEnabled() {
			return true;
		}
	}
}
