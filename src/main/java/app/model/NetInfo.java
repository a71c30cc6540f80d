package app.model;

public class NetInfo {
    public long id;
}
