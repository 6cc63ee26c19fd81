package com.lorvano.notesfin;

/**
 * Host callbacks. aa and bb carry an item position; cc carries only the name.
 */
interface calladapter{
    void update_deletion();
    void aa(String name,int pos);
    void cc(String name);
    void bb(String name,int pos);
}
