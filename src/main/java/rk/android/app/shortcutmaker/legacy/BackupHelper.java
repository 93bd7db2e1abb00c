package rk.android.app.shortcutmaker.legacy;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.List;

import rk.android.app.shortcutmaker.serilization.ShortcutSerializableData;
import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

public class BackupHelper {

    private static ObjectInputStream openReader(InputStream stream) throws IOException {
        return new ObjectInputStream(stream) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                if (!isAcceptedClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in backup");
                }
                return super.resolveClass(desc);
            }
        };
    }

    private static boolean isAcceptedClass(String name) {
        String n = name;
        while (n.startsWith("[")) {
            n = n.substring(1);
        }
        if (n.length() == 1) {
            return true;
        }
        if (n.startsWith("L") && n.endsWith(";")) {
            n = n.substring(1, n.length() - 1);
        }
        return n.startsWith("rk.android.app.shortcutmaker.")
            || n.startsWith("java.lang.")
            || n.startsWith("java.util.");
    }

    @Nullable
    public static ShortcutObj receiveShortcut(Context context, Uri uri) {
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            final Object readObject = openReader(stream).readObject();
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
        try {
            InputStream stream = context.getContentResolver().openInputStream(uri);
            final Object readObject = openReader(stream).readObject();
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
        try {
            final InputStream stream = context.getContentResolver().openInputStream(uri);

            final ObjectInputStream reader = openReader(stream);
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

}
