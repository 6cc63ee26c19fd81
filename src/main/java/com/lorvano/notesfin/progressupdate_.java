/*
 * Callbacks: intialcomplete delivers text with fetched data; completed and show take no data.
 */
package com.lorvano.notesfin;

interface progressupdate_ {
    void intialcomplete(String text,String[] fetcheddata);
    void completed();
    void show();
}
