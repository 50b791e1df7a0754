/*
 * Keeps one process-wide connection, a MailboxSocket, SocketConnection or SpikeSocket, and
 * forwards program names to it. Each connect method first closes the current connection. The two
 * Bluetooth paths request fresh service UUIDs via SDP and then try the device's UUIDs on a
 * background thread, keeping the first that works and dismissing the dialog either way. device
 * must be set before a Bluetooth connect, and status is not cleared by disconnect.
 */
package bluetooth.messaging;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

import connection.Connection;
import connection.MailboxSocket;
import connection.SocketConnection;
import connection.SpikeSocket;

public class BluetoothMessenger {
    public BluetoothDevice device;

    public String status;

    public String tag = "MessagingModule";
    /**
     * Shared instance, created on the first getInstance call.
     */
    static BluetoothMessenger instance = null;

    /**
     * Null when nothing is connected; the background connect threads as well as the caller's
     * thread write it.
     */
    public Connection connection = null;

    private BluetoothMessenger()
    {
    }

    public static BluetoothMessenger getInstance()
    {
        if(instance == null)
            instance = new BluetoothMessenger();
        return instance;
    }

    public void disconnect()
    {
        if(connection != null)
        {
            connection.close();
            // Clearing the field makes isConnected and send treat the messenger as disconnected.
            connection = null;
        }
    }



    private void tryMailboxUuids(String mailbox_name, Dialog progress) {
        try {
            // The pause gives the asynchronous SDP fetch started by connectMailbox a head start
            // before the cached UUIDs are read.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(device.getUuids() != null)
        {
            // UUIDs are tried in order; an IOException moves on to the next, and the first socket
            // that starts ends the loop.
            for(ParcelUuid id : device.getUuids())
            {
                try {
                    MailboxSocket socket = new MailboxSocket(mailbox_name);
                    // The insecure RFCOMM socket does not require an authenticated link.
                    socket.bluetoothSocket = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString(id.toString()));
                    socket.start();
                    connection = socket;
                    status = "EV3(MAILBOX)";
                    break;
                }  catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The dialog closes whether or not any UUID worked, so a failed attempt leaves connection
        // null.
        progress.dismiss();
    }

    private void trySpikeUuids(Dialog dialog) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(device.getUuids() != null)
        {
            for(ParcelUuid uuid : device.getUuids())
            {
                Log.d("connect","try to connect spike : " + uuid.toString());
                try {
                    SpikeSocket spike = null;
                    // Unlike the mailbox path, this uses the secure RFCOMM socket and connects it
                    // before storing it.
                    spike = new SpikeSocket(device.createRfcommSocketToServiceRecord(uuid.getUuid()),device,uuid.getUuid());
                    spike.connect();
                    connection = spike;
                    status = "SPIKE PRIME";
                    break;

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        dialog.dismiss();
    }
    public void connectMailbox(Dialog dialogue, String mailbox_name) {
        disconnect();
        device.fetchUuidsWithSdp();
        // Probing runs off the caller's thread, so connectMailbox returns before any connection
        // exists.
        Runnable tryUuids = ()->tryMailboxUuids(mailbox_name,dialogue);
        new Thread(tryUuids).start();
    }

    public void connectEv3Socket(Dialog dialogue, String server_ip, String port) {
        disconnect();
        // A non-numeric port throws NumberFormatException after the previous connection has
        // already been closed.
        SocketConnection socket = new SocketConnection(dialogue,server_ip,Integer.parseInt(port));
        socket.connect();
        connection = socket;
        status = "EV3(SOCKET)";
    }

    public void connectSpike(Dialog dialogue)
    {
        disconnect();
        device.fetchUuidsWithSdp();
        Runnable tryUuids = ()-> trySpikeUuids(dialogue);
        new Thread(tryUuids).start();
    }

    public String getStatus() {

        return status;
    }

    public boolean isConnected()
    {
        if(connection == null)
            return false;
        return connection.isConnected();
    }

    public void send(String programName)
    {
        // Sends are silently skipped while no connection exists.
        if(connection != null)
        {
            connection.send(programName);
            Log.d(tag,"send : " + programName);
        }
    }
}
