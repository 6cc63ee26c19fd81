/*
 * Two callbacks: startprog takes no data, and update_data passes a flag and an array of names.
 */
package com.lorvano.notesfin;

interface callingfromback {
    void startprog();
    void update_data(boolean trueorfalse,String[] names);
}
