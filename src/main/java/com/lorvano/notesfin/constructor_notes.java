/*
 * Read-only record of a note's name, its time string, its linked folder and a flag, all set once
 * by the constructor.
 */
package com.lorvano.notesfin;

class constructor_notes {
    private String f_name;
    private String time_date;
    private String flag,linkedfolder;

    /**
     * Arguments arrive as name, time, linked folder, then flag, which is not the order of the
     * field declarations.
     */
    constructor_notes(String fname,String timedate,String linjedfolder,String flag) {
        this.f_name = fname;
        this.time_date = timedate;
        this.linkedfolder=linjedfolder;
        this.flag=flag;
    }
    String getF_name() {
        return f_name;
    }
    String getTime_date() {
        return time_date;
    }
    String getLinkedfolder() {
        return linkedfolder;
    }
    String getFlag() {return flag;}
}
