/*
 * Hides its dialog whenever any action is performed, whatever the event.
 */
package org.swixml;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogHideListener implements ActionListener{
    final XDialog dialog;

    DialogHideListener( final XDialog owner ){
        this.dialog = owner;
    }
    public void actionPerformed(ActionEvent e) {
        dialog.setVisible( false );
    }
    
}
