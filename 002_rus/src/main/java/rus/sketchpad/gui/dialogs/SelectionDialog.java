package rus.sketchpad.gui.dialogs;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;

import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.global.ResourceManager;

/**
 * <code>SelectionDialog</code> - это окно, содержащее список элементов, и позволяющее пользователю выбрать один
 * из них из этого списка и нажать на кнопку OK или Cancel. После того, как как операция завершена, вызывающий клиент
 * может получить результат в виде выбранного объекта, используя <code>getReturnValue()</code>.
 */
public class SelectionDialog extends AbstractInputDialog implements ActionListener
{

    public static final String OK_COMMAND = "OK";

    public static final String CANCEL_COMMAND = "CANCEL";

    protected JList list = null;

    /**
     * <code>SelectionDialog</code> Конструктор для того, чтобы создать диалоговое окно с указанным выбором.
     */
    public SelectionDialog(final Frame parent, final String title, final String separatorText,
                    final Object[] selectionValues, final Object defaultValue) throws HeadlessException
    {
        super(parent, title);

        list = new JList(selectionValues);
        list.addMouseListener(new SelectionDialogMouseListener(this));
        // If defaultValue is not among the values, nothing is selected and OK then returns null.
        list.setSelectedValue(defaultValue, true); // сделать выбор видимым

        final JButton okButton = new JButton(ResourceManager.getString("gui.editor.dialog.okbutton"));
        okButton.setActionCommand(OK_COMMAND);
        okButton.addActionListener(this);
        getRootPane().setDefaultButton(okButton);
        final JButton cancelButton = new JButton(ResourceManager.getString("gui.editor.dialog.cancelbutton"));
        cancelButton.setActionCommand(CANCEL_COMMAND);
        cancelButton.addActionListener(this);

        // Layout the title bar, list, and OK/Cancel buttons.
        final FormLayout layout = new FormLayout("fill:max(90dlu;pref):grow, 6dlu, pref", // columns
                        "pref, pref, 2dlu, pref, fill:max(80dlu;pref):grow"); // rows
        // Column 1 holds the list, at least 90dlu wide and taking all extra width; column 3 holds
        // the buttons. Rows are the separator, OK, a 2dlu gap, Cancel, and a last row at least
        // 80dlu high that grows, so the list spanning rows 2 to 5 takes the extra height.
        final DefaultFormBuilder builder = new DefaultFormBuilder(layout);

        builder.setDefaultDialogBorder();
        final // create cell constraints
        CellConstraints cc = new CellConstraints();

        // add title bar to row 1
        builder.addSeparator(separatorText, cc.xyw(1, 1, 3));

        // add list to column 1, rows 2-5
        builder.add(new JScrollPane(list), cc.xywh(1, 2, 1, 4));

        // add OK button to column 3, row 2
        builder.add(okButton, cc.xy(3, 2));

        // add Cancel button to column 3, row 4
        builder.add(cancelButton, cc.xy(3, 4));

        // add contents to dialog
        getContentPane().add(builder.getPanel(), BorderLayout.CENTER);
        // set up default button
        getRootPane().setDefaultButton(okButton);
        // make list request focus
        list.requestFocusInWindow();

        pack();

        // Centered after pack so the final size is used.
        SwingFormUtils.centerDialogOnParent(this);
    }

    /**
     * <code>actionPerformed</code> Обрабатывает выборы пользователя. Если выбрано "ОК", возвращается выделенный
     * элемент, иначе null.
     */
    public void actionPerformed(final ActionEvent e)
    {
        // Any command other than OK, Cancel included, yields null, so null also results from OK
        // with nothing selected. The value is set before dispose so it is ready once the dialog
        // closes.
        if (e.getActionCommand().equals(OK_COMMAND))
        {
            setReturnValue(list.getSelectedValue());
        }
        else
        {
            setReturnValue(null);
        }
        dispose(); // удалить диалог с экрана
    }
}
