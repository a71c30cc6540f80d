package app.seltera.model;

public class JsonPair {
    public String label;
    public String content;
}
