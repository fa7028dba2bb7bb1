/*
 * Opens a read stream for a URL either over a hand-built HTTP/1.0 GET on a raw socket or through
 * URLConnection, each with a 15-second read timeout. The chosen stream may then be wrapped in a
 * class named by the swsapi.simulation.inputstream system property. disconnect closes only the
 * socket used by the first route.
 */
package com.veldefen.swsapi;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

class SwsConnection
{
    private URLConnection m_safeConn = null;

    private Socket m_sock = null;

    private URL m_url = null;
    
    private boolean m_useSocket;

    SwsConnection(URL url, boolean useSocket)
    {
        this.m_url = url;
        this.m_useSocket = useSocket;
    }

    void disconnect()
    {
        try
        {
            if (m_sock != null)
            {
                m_sock.close();
            }
        }
        catch (IOException e)
        {
        }
    }

    InputStream getInputStream() throws IOException
    {
        if (this.m_useSocket)
        {
            // openHttpSocketRequest has already read the header lines up to the blank line, so the
            // stream handed back starts after them; a false result turns into this IOException.
            if (openHttpSocketRequest())
                return getPossibleSimulationStream(m_sock.getInputStream());
            throw new IOException("Attempt with socket failed.");
        }

        // Each call opens a fresh connection and replaces the previous one held here.
        m_safeConn = m_url.openConnection();
        m_safeConn.setUseCaches(false);
        m_safeConn.setReadTimeout(15000);
        return getPossibleSimulationStream(m_safeConn.getInputStream());
    }

    private InputStream getPossibleSimulationStream(InputStream in)
    {
        String cls = null;
        try
        {
            // A SecurityException or other failure reading the property counts as no property set.
            cls = System.getProperty("swsapi.simulation.inputstream");
        }
        catch (Exception e)
        {
        }
        if (null == cls)
            return in;
        System.out.println("Using Simulation InputStream: " + cls + "...");
        try
        {
            // The named class needs a constructor taking one InputStream; any reflective failure
            // prints the trace and falls back to the unwrapped stream.
            return (InputStream) Class.forName(cls)
                    .getDeclaredConstructor(new Class[] { InputStream.class })
                    .newInstance(new Object[] { in });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return in;
    }

    /**
     * Open a HTTP connection using a socket directly to a host.
     */
    private boolean openHttpSocketRequest()
    {
        StringBuffer sb = new StringBuffer();
        String host = m_url.getHost();
        // getPort returns -1 when the URL names no port, so 80 is used then.
        int port = (m_url.getPort() > -1) ? m_url.getPort() : 80;
        String path = m_url.getFile();
        PrintStream os = null;
        DataInputStream is = null;
        
        try
        {
            m_sock = new Socket(host, port);
            m_sock.setSoTimeout(15000);
            os = new PrintStream(m_sock.getOutputStream());
            is = new DataInputStream(m_sock.getInputStream());
        }
        catch (IOException e1)
        {
            SwsAPI.log("In openHttpSocketRequest(): " + e1.getClass().getName() + ": " + e1.getMessage());
            return false;
        }

        try
        {
            // The port is added to the Host header only when it is not 80, for example host:8080.
            if (port != 80)
                host += (":" + port);
            os.print("GET " + path + " HTTP/1.0\r\n");
            os.print("User-Agent: Streaming Agent\r\n");
            os.print("Host: " + host + "\r\n");
            os.print("\r\n");
            os.flush();
            String line;
            while ((line = is.readLine()) != null && line.length() > 0)
            {
                sb.append(line + "\n");
            }
        }
        catch (IOException e)
        {
            SwsAPI.log("In openHttpSocketRequest(), after establishing socket connection: " + e.getClass().getName() + ": " + e.getMessage());
            SwsAPI.log("We read the following: " + sb);
            return false;
        }
        SwsAPI.log("The socket was connected successfuly to host " + host + " and path " + path);
        return true;
    }
}
