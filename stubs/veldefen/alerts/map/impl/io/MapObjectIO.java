package veldefen.alerts.map.impl.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

import veldefen.alerts.map.impl.MapObject;

/**
 * Stand-in for the MapObject reader and writer of the maker's alerts library, which can't be had.
 * A map is written as an int count and that many key/value pairs of UTF strings; null is written
 * as the count -1 and reads back as null.
 */
public class MapObjectIO
{
    public static MapObject readObject(DataInputStream in) throws IOException
    {
        int count = in.readInt();
        if (count < 0)
            return null;
        MapObject mo = new MapObject();
        for (int i = 0; i < count; i++)
            mo.put(in.readUTF(), in.readUTF());
        return mo;
    }

    public static void writeObject(DataOutputStream out, MapObject mo) throws IOException
    {
        if (mo == null)
        {
            out.writeInt(-1);
            return;
        }
        out.writeInt(mo.size());
        for (Map.Entry<String, String> e : mo.entrySet())
        {
            out.writeUTF(e.getKey());
            out.writeUTF(e.getValue());
        }
    }
}
