package com.lorvano.notesfin;

class constructor_todo {
    private String item;
    private String note;
    private String flag;
    /**
     * The note is the first argument and the item the second.
     */
    constructor_todo(String note,String item,String flag){
        this.item=item;
        this.note=note;
        this.flag=flag;
    }

    public String getItem() {
        return item;
    }
    public String getNote() {
        return note;
    }
    String getFlag() {
        return flag;
    }
    void setFlag(String flag) {
        this.flag = flag;
    }
}
