package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigStore {

    private Map<String, Object> values = new ConcurrentHashMap<String, Object>();

    public void putString(String key, String string) {
        this.values.put(key, string);
    }

    public void putBoolean(String key, boolean flag) {
        this.values.put(key, flag);
    }

    public void putInt(String key, int value) {
        this.values.put(key, value);
    }

    public String getString(String key, String dftString) {
        if (this.values.containsKey(key)) {
            return (String) this.values.get(key);
        } else {
            return dftString;
        }
    }

    public int getInt(String key, int dftInt) {
        if (this.values.containsKey(key)) {
            return ((Integer) this.values.get(key)).intValue();
        } else {
            return dftInt;
        }
    }

    public boolean getBoolean(String key, boolean dftBoolean) {
        if (this.values.containsKey(key)) {
            return ((Boolean) this.values.get(key)).booleanValue();
        } else {
            return dftBoolean;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) this.values.get(key);
    }
}
