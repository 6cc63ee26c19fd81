/*
 * Declares two no-argument callbacks, clear_edittext and set_update_report, for implementers.
 */
package com.lorvano.notesfin;

interface _acc_fragment_interface {

    void clear_edittext();
    void set_update_report();

}
