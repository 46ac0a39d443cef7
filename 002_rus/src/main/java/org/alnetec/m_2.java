package org.alnetec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class m_2 implements ActionListener{
    final XDialog Ue;

    m_2( final XDialog owner ){
        this.Ue = owner;
    }
    /**
     * Hides the dialog rather than disposing of it.
     */
    public void actionPerformed(ActionEvent e) {
        Ue.setVisible( false );
    }
    
}
