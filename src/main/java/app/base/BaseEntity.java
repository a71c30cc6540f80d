package app.base;

public class BaseEntity<T> {
    public int code;
    public String message;
    public T data;
}
