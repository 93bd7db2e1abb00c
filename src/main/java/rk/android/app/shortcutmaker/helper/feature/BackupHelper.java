/*
 * Writes shortcut lists, single shortcuts and collections as Java-serialized objects, either to
 * content URIs or to files under the app's temp directory, and reads them back. Every read goes
 * through openObjectStream, which checks each class name in the stream against isAllowedClass
 * before resolving it and refuses proxy classes. Restored shortcuts are merged into the data
 * loaded from SerializationTools and saved again. A restored collection gets a new random UUID and
 * is saved. The share methods write into filesDir/temp, and deleteTempFiles empties that
 * directory.
 */
package rk.android.app.shortcutmaker.helper.feature;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.ShortcutSerializableData;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class BackupHelper {

    /**
     * Returns an ObjectInputStream that checks every class descriptor it meets against
     * isAllowedClass. A disallowed name fails with InvalidClassException before any instance of
     * that class is built.
     */
    private static ObjectInputStream openObjectStream(InputStream inputStream) throws IOException {
        return new ObjectInputStream(inputStream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isAllowedClass(desc.getName()))
                    throw new InvalidClassException(desc.getName(), "Unsupported class");
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException {
                // Every dynamic proxy descriptor is refused, whatever interfaces it lists.
                throw new InvalidClassException("Unsupported proxy class");
            }
        };
    }

    /**
     * Array names are reduced first: the leading '[' are counted, and an object element type
     * "L...;" is unwrapped. For example, "[[Ljava.lang.String;" gives i=2 and becomes
     * "java.lang.String". A primitive array such as "[I" has a non-'L' character after the
     * brackets and is accepted at once.
     */
    private static boolean isAllowedClass(String name) {
        int i = 0;
        while (i < name.length() && name.charAt(i) == '[')
            i++;
        if (i > 0) {
            if (i < name.length() && name.charAt(i) == 'L' && name.endsWith(";"))
                name = name.substring(i + 1, name.length() - 1);
            else
                return true;
        }
        // Any class under the app's own package prefix is accepted, including classes in its
        // subpackages.
        if (name.startsWith("rk.android.app.shortcutmaker."))
            return true;
        // Only the exact packages java.lang and java.util pass; "java.util.concurrent.Foo" yields
        // the package "java.util.concurrent" and is rejected. A name with no dot yields an empty
        // package and is also rejected.
        int dot = name.lastIndexOf('.');
        String pkg = dot < 0 ? "" : name.substring(0, dot);
        return pkg.equals("java.lang") || pkg.equals("java.util");
    }

    /**
     * Wraps the list in a new ShortcutSerializableData under historyShortcuts, which is the same
     * shape restoreShortcuts expects. Returns false for a null Uri or any IOException.
     */
    public static boolean backupShortcuts(Context context, List<ShortcutObj> shortcutObjs, Uri file) {
        if (file != null) {
            try {
                final OutputStream outputStream = context.getContentResolver().openOutputStream(file);
                ShortcutSerializableData shortcutSerializableData = new ShortcutSerializableData();
                shortcutSerializableData.historyShortcuts.addAll(shortcutObjs);
                ObjectOutputStream out = new ObjectOutputStream(outputStream);
                out.writeObject(shortcutSerializableData);
                out.close();
                if (outputStream != null) {
                    outputStream.close();
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reads one object and returns true only if it is a CollectionObject and the save completes.
     * Any exception, including a rejected class, is caught and gives false.
     */
    public static boolean restoreCollection(Context context, DocumentFile file) {
        try (final InputStream inputStream = context.getContentResolver().openInputStream(file.getUri());
             final ObjectInputStream in = openObjectStream(inputStream)) {
            Object obj = in.readObject();
            if (obj instanceof CollectionObject) {
                CollectionObject o = new CollectionObject();
                o.name = ((CollectionObject) obj).name;
                o.shortcut = ((CollectionObject) obj).shortcut;
                // The deserialized shortcut instance is reused, but it gets a new random
                // UUIDIdentifier before being saved.
                o.shortcut.UUIDIdentifier = UUID.randomUUID().toString();
                o.shortcuts.addAll(((CollectionObject) obj).shortcuts);
                // Creates the single "collection" directory level under filesDir if it is absent,
                // before the save.
                final File dir = new File(context.getFilesDir() + "/collection/");
                dir.mkdir();
                SerializationTools.serializeData(o, context);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same flow as backupShortcuts, but the CollectionObject is written as it is. An IOException
     * is dropped silently and gives false.
     */
    public static boolean backupCollection(Context context, CollectionObject collectionObject, Uri file) {
        if (file != null) {
            try {
                final OutputStream outputStream = context.getContentResolver().openOutputStream(file);
                ObjectOutputStream out = new ObjectOutputStream(outputStream);
                out.writeObject(collectionObject);
                out.close();
                if (outputStream != null) {
                    outputStream.close();
                }
                return true;
            } catch (IOException ignored) {

            }
        }
        return false;
    }

    /**
     * Starts from the stored data, or an empty container when none is stored. Category 1 targets
     * favShortcuts and category 2 targets historyShortcuts. Any other category changes nothing,
     * but the data is still saved and the method returns true.
     */
    public static boolean restoreShortcuts(Context context, DocumentFile file, int category) {
        ShortcutSerializableData data = SerializationTools.loadSerializedShortcutsData(context);
        if (data == null)
            data = new ShortcutSerializableData();
        try (final InputStream inputStream = context.getContentResolver().openInputStream(file.getUri());
             final ObjectInputStream in = openObjectStream(inputStream)) {
            Object o = in.readObject();
            if (o instanceof ShortcutSerializableData) {
                final ShortcutSerializableData newData = ((ShortcutSerializableData) o);
                // Imported shortcuts come first and existing ones are appended after them:
                // existing [A,B] plus imported [C] gives [C,A,B]. Duplicates are kept.
                final ArrayList<ShortcutObj> list = new ArrayList<>(newData.historyShortcuts);
                switch (category) {
                    case 1:
                        list.addAll(data.favShortcuts);
                        data.favShortcuts.clear();
                        data.favShortcuts.addAll(list);
                        break;
                    case 2:
                        list.addAll(data.historyShortcuts);
                        data.historyShortcuts.clear();
                        data.historyShortcuts.addAll(list);
                        break;
                }
                SerializationTools.serializeData(data, context);
            } else {
                Object obj = o;
                if (obj instanceof ShortcutObj) {
                    ShortcutObj shortcutObj = (ShortcutObj)o;
                    switch (category) {
                        case 1:
                            // A single imported shortcut is inserted at index 0, so it appears at
                            // the head of the chosen list.
                            data.favShortcuts.add(0, shortcutObj);
                            break;
                        case 2:
                            data.historyShortcuts.add(0, shortcutObj);
                            break;
                    }
                    SerializationTools.serializeData(data, context);
                } else {
                    // Any other object type returns false without saving anything.
                    return false;
                }
            }
            in.close();
            if (inputStream != null) {
                inputStream.close();
            }
            return true;
        } catch (IOException | ClassNotFoundException ignored) {

        }
        return false;
    }

    /**
     * Always writes to the fixed path filesDir/temp/shortcuts.smf, overwriting any earlier share,
     * including one made by shareShortcuts. Returns null on IOException.
     */
    public static File shareCollection(Context context, CollectionObject o) {
        FileOutputStream fileOutputStream;
        ObjectOutputStream out;
        try {
            new File(context.getFilesDir() + "/temp/").mkdirs();
            File file = new File(context.getFilesDir() + "/temp/", "shortcuts.smf");
            String filePath = context.getFilesDir() + "/temp/shortcuts.smf";
            fileOutputStream = new FileOutputStream(filePath);
            out = new ObjectOutputStream(fileOutputStream);
            out.writeObject(o);
            out.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return file;
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File shareShortcuts(Context context, List<ShortcutObj> list) {
        FileOutputStream fileOutputStream;
        ObjectOutputStream out;
        try {
            new File(context.getFilesDir() + "/temp/").mkdirs();
            File file = new File(context.getFilesDir() + "/temp/", "shortcuts.smf");
            String filePath = context.getFilesDir() + "/temp/shortcuts.smf";
            fileOutputStream = new FileOutputStream(filePath);
            // Wraps the list in historyShortcuts, so the file has the same format as
            // backupShortcuts output.
            ShortcutSerializableData shortcutSerializableData = new ShortcutSerializableData();
            shortcutSerializableData.historyShortcuts.addAll(list);
            out = new ObjectOutputStream(fileOutputStream);
            out.writeObject(shortcutSerializableData);
            out.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return file;
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static File shareShortcut(Context context, ShortcutObj o) {
        FileOutputStream fileOutputStream;
        ObjectOutputStream out;
        try {
            new File(context.getFilesDir() + "/temp/").mkdirs();
            // The file name comes from the shortcut name, lowercased, with spaces and slashes
            // turned into underscores. "My App/Tools" becomes "my_app_tools.shortcut", which stays
            // one path component inside temp.
            String name = o.name.toLowerCase().replace(" ", "_").replace("/", "_") +  ".shortcut";
            String filePath = context.getFilesDir() + "/temp/" + name;
            File file = new File(context.getFilesDir() + "/temp/", name);
            fileOutputStream = new FileOutputStream(filePath);
            out = new ObjectOutputStream(fileOutputStream);
            out.writeObject(o);
            out.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return file;
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the shortcut, or null when the stream holds another type or reading fails.
     */
    public static ShortcutObj receiveShortcut(Context context, Uri uri) {
        try (final InputStream inputStream = context.getContentResolver().openInputStream(uri);
             final ObjectInputStream in = openObjectStream(inputStream)) {
            Object o = in.readObject();
            if (o instanceof ShortcutObj) {
                return (ShortcutObj) o;
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes only the direct children of temp. If listFiles returns null, requireNonNull throws a
     * NullPointerException.
     */
    public static void deleteTempFiles(Context context) {
        final File file = new File(context.getFilesDir() + "/temp");
        if (file.exists() && file.isDirectory()) {
            for (File f : Objects.requireNonNull(file.listFiles()))
                f.delete();
        }
    }
}
