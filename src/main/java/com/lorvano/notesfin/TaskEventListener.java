/*
 * Callbacks for a task's start and its completion, which delivers a Double array and two nested
 * string lists.
 */
package com.lorvano.notesfin;

import java.util.ArrayList;

interface TaskEventListener {
    public void taskstarted();
    public void taskcompleted(Double[] arr, ArrayList<ArrayList<String>> notes, ArrayList<ArrayList<String>> list);
}
