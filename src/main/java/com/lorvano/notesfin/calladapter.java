package com.lorvano.notesfin;

/**
 * Host callbacks. ledger_clicked and update_clicked carry an item position; delete_clicked carries
 * only the name.
 */
interface calladapter{
    void update_deletion();
    void ledger_clicked(String name,int pos);
    void delete_clicked(String name);
    void update_clicked(String name,int pos);
}
