package rk.android.app.shortcutmaker.activities.shortcut.intent.adapter;

/**
 * One intent extra: its key, its value and the simple name of the value's type.
 */
public class IntentExtra {

    public String key;
    public Object value;
    public String type;

    public IntentExtra(String key, Object value) {
        this.key = key;
        setValue(value);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
        this.type = value == null ? "null" : value.getClass().getSimpleName();
    }
}
