package rk.android.app.shortcutmaker.serilization;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import rk.android.app.shortcutmaker.serilization.objects.CollectionObject;
import rk.android.app.shortcutmaker.serilization.objects.ShortcutObj;

/**
 * Reads and writes app data with Java serialization. Every loader returns null instead of
 * throwing, so callers must handle null for a missing file, an unreadable stream or a wrong object
 * type.
 */
public class SerializationTools {

    /**
     * Save fav and recent shortcut data
     * @param data object which has the data
     * @param context context
     */
    public static void serializeData(ShortcutSerializableData data, Context context){
        // MODE_PRIVATE truncates, so each save replaces the whole "shortcuts" file. Both lists
        // are written together.
        try (FileOutputStream outputStream = context.openFileOutput("shortcuts", Context.MODE_PRIVATE);
             ObjectOutputStream out = new ObjectOutputStream(outputStream)) {
            out.writeObject(data);
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Load fav and recent shortcut data
     * @param context context
     * @return the data
     */
    public static ShortcutSerializableData loadSerializedShortcutsData(Context context){
        ObjectInputStream in = null;

        try {
            FileInputStream inputStream = context.openFileInput("shortcuts");

            in = openObjectInput(inputStream);
            // A changed serialVersionUID in a stored class raises InvalidClassException, an
            // IOException. The result is then null, as if no data were saved.
            Object object = in.readObject();

            // A readable object of another type falls through to the final return null.
            if(object instanceof ShortcutSerializableData)
                return (ShortcutSerializableData) object;

        }catch (ClassNotFoundException | IOException e) {
            return null;
        }finally {
            // Closing the object stream also closes the file stream under it. If the
            // ObjectInputStream constructor fails, in is still null and nothing is closed here.
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Save the cached list of installed apps
     * @param data object which has the data
     * @param context context
     */
    public static void serializeData(AppSerializableData data, Context context){
        try (FileOutputStream outputStream = context.openFileOutput("apps", Context.MODE_PRIVATE);
             ObjectOutputStream out = new ObjectOutputStream(outputStream)) {
            out.writeObject(data);
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Load the cached list of installed apps
     * @param context context
     * @return the data
     */
    public static AppSerializableData loadSerializedData(Context context){
        ObjectInputStream in = null;

        try {
            FileInputStream inputStream = context.openFileInput("apps");

            in = openObjectInput(inputStream);
            Object object = in.readObject();

            if(object instanceof AppSerializableData)
                return (AppSerializableData) object;

        }catch (ClassNotFoundException | IOException e) {
            return null;
        }finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Load the collection file
     * @param context context
     * @return return collection object from the file
     */
    public static CollectionObject loadCollectionObject(Context context, File file){
        ObjectInputStream in = null;

        try {
            // Reads any given path. The context argument is not used.
            FileInputStream inputStream = new FileInputStream(file.getAbsolutePath());

            in = openObjectInput(inputStream);
            Object object = in.readObject();

            if(object instanceof CollectionObject)
                return (CollectionObject) object;

        }catch (ClassNotFoundException | IOException e) {
            return null;
        }finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Load the collection file
     * @param context context
     * @return return collection object from the file
     */
    public static CollectionObject loadCollectionObject(Context context, String fileName){
        ObjectInputStream in = null;

        // fileName is expected to be the shortcut UUID that serializeData(CollectionObject) uses
        // as the file name.
        String path = context.getFilesDir() + "/collection/" + fileName;

        try {
            FileInputStream inputStream = new FileInputStream(path);

            in = openObjectInput(inputStream);
            Object object = in.readObject();

            if(object instanceof CollectionObject)
                return (CollectionObject) object;

        }catch (ClassNotFoundException | IOException e) {
            return null;
        }finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Save collection data
     * @param data object which has the data
     * @param context context
     */
    public static void serializeData(CollectionObject data, Context context){
        // The file name comes from getUUIDIdentifier(), which creates the id on first call. Saving
        // the same object again writes to the same file. The collection directory must already
        // exist, or the open fails and only a stack trace is printed.
        String path = context.getFilesDir() + "/collection/" + data.shortcut.getUUIDIdentifier();

        try (FileOutputStream outputStream = new FileOutputStream(path);
             ObjectOutputStream out = new ObjectOutputStream(outputStream)) {
            out.writeObject(data);
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Save widget in app's data
     * @param shortcut object which has the data
     * @param context context
     */
    public static void serializeWidget(ShortcutObj shortcut, Context context, int id){
        // The file name is the widget id, so getWidget must be given the same id to find it.
        String path = context.getFilesDir() + "/widget/" + id;

        // The directory has to exist before the stream is opened, because FileOutputStream does
        // not create parent folders. mkdir makes one level, which is enough under getFilesDir().
        File file = new File(context.getFilesDir() + "/widget/");
        if(!file.exists())
            file.mkdir();

        try (FileOutputStream outputStream = new FileOutputStream(path);
             ObjectOutputStream out = new ObjectOutputStream(outputStream)) {
            out.writeObject(shortcut);
        } catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Load the widget file
     * @param id the widget id
     * @param context context
     * @return return shortcut object from the file
     */
    public static ShortcutObj getWidget(int id, Context context){
        ObjectInputStream in = null;

        String path = context.getFilesDir() + "/widget/" + id;

        try {
            FileInputStream inputStream = new FileInputStream(path);

            in = openObjectInput(inputStream);
            Object object = in.readObject();

            if(object instanceof ShortcutObj)
                return (ShortcutObj) object;

        }catch (ClassNotFoundException | IOException e) {
            return null;
        }finally {
            if(in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Closes the file stream when its header can't be read, since no object stream then owns it.
     */
    private static ObjectInputStream openObjectInput(FileInputStream inputStream) throws IOException {
        try {
            return new ObjectInputStream(inputStream);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
    }
}
