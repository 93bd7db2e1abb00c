/*
 * Reads and writes shortcut backups as Java object-serialization streams through content URIs, and
 * writes share files into a temp directory under the app's files dir. Every read goes through
 * openReader, whose resolveClass override accepts only primitive array types and classes in the
 * app's own package, java.lang and java.util. Anything else fails with InvalidClassException
 * before the class is loaded. On I/O or class-resolution errors the read methods return null or
 * false instead of throwing. restoreShortcuts with a category merges the file into the data loaded
 * through SerializationTools and saves it back; the share methods write files that deleteTempFiles
 * later removes.
 */
package rk.android.app.shortcutmaker.legacy;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rk.android.app.shortcutmaker.serilization.SerializationTools;
import rk.android.app.shortcutmaker.serilization.ShortcutSerializableData;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class BackupHelper {

    /**
     * Wraps the stream so that every class descriptor it contains, array descriptors included,
     * passes isAcceptedClass before it is resolved.
     */
    private static ObjectInputStream openReader(InputStream stream) throws IOException {
        return new ObjectInputStream(stream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                if (!isAcceptedClass(desc.getName())) {
                    // Throwing here stops readObject before the class is resolved; callers catch
                    // it as an IOException, since InvalidClassException is a subclass of it.
                    throw new InvalidClassException(desc.getName(), "Unexpected class in backup");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Strips array dimensions and the L...; wrapper from a descriptor name before the prefix
     * check. For example, "[[Ljava.util.ArrayList;" becomes "Ljava.util.ArrayList;" and then
     * "java.util.ArrayList", which is accepted, while "[I" leaves "I".
     */
    private static boolean isAcceptedClass(String name) {
        String n = name;
        while (n.startsWith("[")) {
            n = n.substring(1);
        }
        // A single remaining character is a primitive type code from an array name such as "[B",
        // so it is accepted without a package check.
        if (n.length() == 1) {
            return true;
        }
        if (n.startsWith("L") && n.endsWith(";")) {
            n = n.substring(1, n.length() - 1);
        }
        // Prefixes end in a dot, so a name such as "java.langx.Foo" does not match "java.lang.".
        return n.startsWith("rk.android.app.shortcutmaker.")
            || n.startsWith("java.lang.")
            || n.startsWith("java.util.");
    }

    @Nullable
    public static ShortcutObj receiveShortcut(Context context, Uri uri) {
        try (InputStream stream = context.getContentResolver().openInputStream(uri);
             ObjectInputStream reader = openReader(stream)) {
            final Object readObject = reader.readObject();
            if (readObject instanceof ShortcutObj) {
                return (ShortcutObj) readObject;
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static CollectionObject receiveCollection(Context context, Uri uri) {
        try (InputStream stream = context.getContentResolver().openInputStream(uri);
             ObjectInputStream reader = openReader(stream)) {
            final Object readObject = reader.readObject();
            if (readObject instanceof CollectionObject) {
                return (CollectionObject) readObject;
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static List<ShortcutObj> restoreShortcuts(Context context, Uri uri) {
        try (final InputStream stream = context.getContentResolver().openInputStream(uri);
             final ObjectInputStream reader = openReader(stream)) {
            final Object readObject = reader.readObject();
            if (readObject instanceof ShortcutSerializableData) {
                final ShortcutSerializableData serializableData =
                    (ShortcutSerializableData) readObject;
                reader.close();
                if (stream != null) { stream.close(); }
                return new ArrayList<>(serializableData.historyShortcuts);
            }
        } catch (IOException | ClassNotFoundException ignored) {
        }
        return null;
    }

    /**
     * Stores the list under historyShortcuts, the same field that restoreShortcuts(Context, Uri)
     * reads, so a backup round-trips as one list. Returns false for a null file or on an
     * IOException.
     */
    public static boolean backupShortcuts(Context context, List<ShortcutObj> shortcutObjs, Uri file) {
        if (file != null) {
            try (final OutputStream outputStream = context.getContentResolver().openOutputStream(file)) {
                ShortcutSerializableData shortcutSerializableData = new ShortcutSerializableData();
                shortcutSerializableData.historyShortcuts.addAll(shortcutObjs);
                ObjectOutputStream out = new ObjectOutputStream(outputStream);
                out.writeObject(shortcutSerializableData);
                // Closing the ObjectOutputStream flushes its buffered bytes into outputStream
                // before success is reported.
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
     * Merges an imported file into the stored data: category 1 targets favShortcuts and category 2
     * targets historyShortcuts. Any other value saves the stored data unchanged and still returns
     * true. An empty store is used when nothing has been saved yet.
     */
    public static boolean restoreShortcuts(Context context, DocumentFile file, int category) {
        ShortcutSerializableData data = SerializationTools.loadSerializedShortcutsData(context);
        if (data == null)
            data = new ShortcutSerializableData();
        try (final InputStream inputStream = context.getContentResolver().openInputStream(file.getUri());
             final ObjectInputStream in = openReader(inputStream)) {
            Object o = in.readObject();
            if (o instanceof ShortcutSerializableData) {
                final ShortcutSerializableData newData = ((ShortcutSerializableData) o);
                // Imported entries come first and existing ones follow: with stored [A, B] and
                // imported [C], the list becomes [C, A, B]. Duplicates are kept.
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
            } else if (o instanceof ShortcutObj) {
                ShortcutObj shortcutObj = (ShortcutObj) o;
                switch (category) {
                    case 1:
                        data.favShortcuts.add(0, shortcutObj);
                        break;
                    case 2:
                        data.historyShortcuts.add(0, shortcutObj);
                        break;
                }
                SerializationTools.serializeData(data, context);
            } else {
                // Any other object type returns false without saving; try-with-resources still
                // closes both streams.
                return false;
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
     * Writes the list to files/temp/shortcuts.smf in the same ShortcutSerializableData layout that
     * backupShortcuts uses. The file is overwritten on each call, and the method returns it, or
     * null on an IOException.
     */
    public static File shareShortcuts(Context context, List<ShortcutObj> list) {
        ObjectOutputStream out;
        // The result of mkdirs is ignored; it returns false when the directory already exists,
        // which is the common case.
        new File(context.getFilesDir() + "/temp/").mkdirs();
        File file = new File(context.getFilesDir() + "/temp/", "shortcuts.smf");
        String filePath = context.getFilesDir() + "/temp/shortcuts.smf";
        try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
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
        ObjectOutputStream out;
        new File(context.getFilesDir() + "/temp/").mkdirs();
        // The file name comes from the shortcut name, lowercased, with spaces and slashes turned
        // into underscores so it stays one path segment. For example, "My App/Home" becomes
        // "my_app_home.shortcut", and shortcuts whose names normalize the same overwrite each
        // other.
        String name = o.name.toLowerCase().replace(" ", "_").replace("/", "_") +  ".shortcut";
        String filePath = context.getFilesDir() + "/temp/" + name;
        File file = new File(context.getFilesDir() + "/temp/", name);
        try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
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
     * Deletes the direct entries of files/temp but not the directory itself, and ignores the
     * results of delete. listFiles returns null on an I/O error, which requireNonNull turns into a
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
