/*
 * Read-only pair of a folder name and a time string, set once by the constructor.
 */
package com.lorvano.notesfin;

class consutructor_folder {
    private String f_name;
    private String time_date;

    consutructor_folder(String fname,String time){
        this.f_name=fname;
        this.time_date=time;
    }
    String getF_name() {
        return f_name;
    }
    String getTime_date() {
        return time_date;
    }

}
