package org.lanbetro.pigfarming;

// One row of the server's "rows": a category (CategoryActivity) or a post (PostsActivity)
public class CatBean {

    int id;
    int pid;
    String catname;

    public CatBean(int id, int pid, String catname) {
        this.id = id;
        this.pid = pid;
        this.catname = catname;
    }

    public int getId() {
        return id;
    }

    public String getCatname() {
        return catname;
    }
}
