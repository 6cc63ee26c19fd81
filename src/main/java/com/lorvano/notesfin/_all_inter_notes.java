/*
 * Declares three callbacks with no bodies; each implementer decides what every refresh does.
 */
package com.lorvano.notesfin;

interface _all_inter_notes {
        void refreshcall_frm_notes(int mode);

        void refersh();

        void show_folder_wise();
}
