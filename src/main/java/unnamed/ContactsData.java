/*
 * Holds one address-book contact: a name plus any number of phone numbers and email addresses.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系人
 */
public class ContactsData {
    public String name;

    public List<String> phones = new ArrayList<>();

    public List<String> emails = new ArrayList<>();

    @Override
    public String toString() {
        // Prints only the sizes of the two lists, not their entries.
        return "ContactsData{" +
                "name='" + name + '\'' +
                ", phoneSize='" + phones.size() + '\'' +
                ", email='" + emails.size() + '\'' +
                '}';
    }
}
