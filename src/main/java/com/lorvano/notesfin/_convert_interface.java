/*
 * Declares a result callback taking xml, folder and code, plus no-argument busy and not_busy
 * signals.
 */
package com.lorvano.notesfin;

interface _convert_interface {
    void done_conversion(String xml,String folder,int code);
    void busy();
    void not_busy();
}
