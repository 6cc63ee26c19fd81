/*
 * Callback with two outcomes: an array of result strings, or a no-match signal.
 */
package com.lorvano.notesfin;

interface SearchResultListener {

    public void oncompletion(String[] result);


    public void notfoundanyone();

}
