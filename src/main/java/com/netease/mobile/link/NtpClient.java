/*
 * Asks a public NTP server for the time over one UDP exchange and returns an estimate of the
 * server's wall-clock time in milliseconds since 1970. requestTime builds a 48-byte client packet
 * with writeTimestamp and reads the server's timestamps back with readTimestamp and readUInt32. It
 * rejects replies that fail the root delay, dispersion, mode, stratum, leap, round-trip or
 * originate checks, then shifts the local response time by the computed clock offset. Calls are
 * serialized on the instance, and every failure reaches the caller as an IOException.
 */
package com.netease.mobile.link;

import android.os.SystemClock;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class NtpClient
{
  private static final String SNTP_SERVER = "ntp1.aliyun.com";
  private static final int SNTP_PACKET_SIZE = 48;
  /**
   * Seconds from the NTP epoch (1900) to the Unix epoch (1970).
   */
  private static final long SEVENTY_YEARS = 2208988800L;
  /**
   * Originate and receive timestamps sit at bytes 24 and 32. The transmit timestamp is at byte 40.
   */
  private static final int SNTP_ORIGINATE_TIMESTAMP = 24;
  private static final int SNTP_RECEIVE_TIMESTAMP = 32;
  private static final int ROOT_DELAY_SEC_OFFSET = 4;
  private static final int ROOT_DISPERSION_SEC_OFFSET = 8;
  private static final double RESPONSE_DELAY_MAX = 750.0D;
  private static final double ROOT_DELAY_SEC_MAX = 100.0D;
  private static final double ROOT_DISPERSION_SEC_MAX = 100.0D;

  public final long requestTime()
    throws IOException
  {
    synchronized (this)
    {
      DatagramSocket socket = null;
      try
      {
        byte[] buffer = new byte[SNTP_PACKET_SIZE];
        InetAddress address = InetAddress.getByName(SNTP_SERVER);
        // Port 123 is the standard NTP port.
        DatagramPacket request = new DatagramPacket(buffer, SNTP_PACKET_SIZE, address, 123);
        // leap indicator 0, version 3, client mode
        buffer[0] = 27;
        long requestTime = System.currentTimeMillis();
        // The monotonic clock brackets the exchange, so a wall-clock change during the wait does
        // not skew the response time.
        long requestTicks = SystemClock.elapsedRealtime();
        writeTimestamp(buffer, requestTime);
        socket = new DatagramSocket();
        // With no reply, receive throws SocketTimeoutException, an IOException, after 30 seconds.
        socket.setSoTimeout(30000);
        socket.send(request);
        long[] timestamps = new long[8];
        // The reply overwrites the request bytes in the same buffer.
        socket.receive(new DatagramPacket(buffer, SNTP_PACKET_SIZE));
        long responseTicks = timestamps[7] = SystemClock.elapsedRealtime();
        long originateTime = readTimestamp(buffer, SNTP_ORIGINATE_TIMESTAMP);
        long receiveTime = readTimestamp(buffer, SNTP_RECEIVE_TIMESTAMP);
        long transmitTime = readTimestamp(buffer, 40);
        // Response wall time is the request wall time plus the monotonic time that passed.
        long responseTime = responseTicks - requestTicks + requestTime;
        timestamps[0] = originateTime;
        timestamps[1] = receiveTime;
        timestamps[2] = transmitTime;
        timestamps[3] = responseTime;
        timestamps[4] = readUInt32(buffer, ROOT_DELAY_SEC_OFFSET);
        // Root delay is 16.16 fixed-point seconds, so dividing by 65.536 gives milliseconds. For
        // example, a raw 65536 (1 s) becomes 1000 and is rejected against the limit of 100.
        if (timestamps[4] / 65.536 > ROOT_DELAY_SEC_MAX) {
          throw new IOException("Invalid NTP response: rootDelay > rootDelayMax");
        }
        timestamps[5] = readUInt32(buffer, ROOT_DISPERSION_SEC_OFFSET);
        if (timestamps[5] / 65.536 > ROOT_DISPERSION_SEC_MAX) {
          throw new IOException("Invalid NTP response: rootDispersion > rootDispersionMax");
        }
        // The low three bits hold the mode. Only server (4) and broadcast (5) replies pass.
        byte mode = (byte) (7 & buffer[0]);
        if (mode != 4 && mode != 5) {
          throw new IOException("Invalid NTP response: mode invalid");
        }
        int stratum = buffer[1] & 0xff;
        timestamps[6] = stratum;
        // Stratum 0 and values above 15 are rejected.
        if (stratum < 1 || stratum > 15) {
          throw new IOException("Invalid response from NTP server: mode stratum");
        }
        // The top two bits are the leap indicator, and 3 marks an unsynchronized server.
        if ((byte) (buffer[0] >> 6 & 3) == 3) {
          throw new IOException("Invalid response from NTP server: unsynchronized");
        }
        // Round-trip delay is the total elapsed time minus the server's processing time, and it
        // must be under 750 ms.
        if (Math.abs(responseTime - originateTime - (transmitTime - receiveTime)) >= RESPONSE_DELAY_MAX) {
          throw new IOException("Invalid NTP response: delay >= serverResponseDelayMax");
        }
        // The originate field echoes the transmit timestamp this request sent, so it must lie
        // within 10 s of now.
        if (Math.abs(originateTime - System.currentTimeMillis()) >= 10000L) {
          throw new IOException("Invalid NTP response: time elapsed");
        }
        long receiveDelta = timestamps[1] - timestamps[0];
        // Example: originate 1000, receive 1600, transmit 1610, response 1050. receiveDelta is 600
        // and the offset is (1610-1050+600)/2 = 580, so 1630 is returned.
        long clockOffset = (timestamps[2] - timestamps[3] + receiveDelta) / 2L;
        return timestamps[3] + clockOffset;
      }
      finally
      {
        if (socket != null) {
          socket.close();
        }
      }
    }
  }

  /**
   * Reads four bytes big-endian as an unsigned value from 0 to 2^32-1. Masking with 0xff keeps
   * bytes of 128 and above from sign-extending.
   */
  public final long readUInt32(final byte[] buffer, final int offset)
  {
    return ((long) (buffer[offset] & 0xff) << 24) + ((long) (buffer[offset + 1] & 0xff) << 16)
        + ((long) (buffer[offset + 2] & 0xff) << 8) + (buffer[offset + 3] & 0xff);
  }

  /**
   * Writes the transmit timestamp at bytes 40 to 47: seconds since 1900, then the milliseconds as
   * a 32-bit binary fraction.
   */
  public final void writeTimestamp(final byte[] buffer, long time)
  {
    long seconds = time / 1000L;
    long ntpSeconds = seconds + SEVENTY_YEARS;
    buffer[40] = (byte) (int) (ntpSeconds >> 24);
    buffer[41] = (byte) (int) (ntpSeconds >> 16);
    buffer[42] = (byte) (int) (ntpSeconds >> 8);
    buffer[43] = (byte) (int) (ntpSeconds >> 0);
    // Example: time 1500 gives seconds 1 and fraction 500*2^32/1000 = 0x80000000, so byte 44 is
    // 0x80 and bytes 45 and 46 are 0.
    long fraction = (time - seconds * 1000L) * 4294967296L / 1000L;
    buffer[44] = (byte) (int) (fraction >> 24);
    buffer[45] = (byte) (int) (fraction >> 16);
    buffer[46] = (byte) (int) (fraction >> 8);
    // lowest fraction byte is filled with a random value
    buffer[47] = (byte) (int) (Math.random() * 255.0);
  }

  public final long readTimestamp(final byte[] buffer, final int offset)
  {
    long seconds = readUInt32(buffer, offset);
    // The fraction is scaled back to whole milliseconds by *1000/2^32, truncating. For example,
    // seconds 2208988801 with fraction 0x80000000 give 1000 + 500 = 1500.
    return readUInt32(buffer, offset + 4) * 1000L / 4294967296L + (seconds - SEVENTY_YEARS) * 1000L;
  }
}
