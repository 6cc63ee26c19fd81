/*
 * Callbacks: exiting passes a Boolean and a position; end_activity passes details and a name.
 */
package com.lorvano.notesfin;

interface note_worker_callback {
    void start_activity();
    void exiting(Boolean pass,int pos);
    void end_activity(String[]odetails,String name);
}
