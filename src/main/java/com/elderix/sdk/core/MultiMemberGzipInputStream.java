/*
 * Decompresses a stream of several concatenated gzip members as one continuous stream. The public
 * constructor wraps the source in a 1024-byte PushbackInputStream. When a member ends, read pushes
 * the bytes after its trailer back into that source and builds a new instance on it for the next
 * member, linked from the first instance. Reads through the first instance always continue with
 * the newest member and end only when no byte follows the last member.
 */
package com.elderix.sdk.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

public final class MultiMemberGzipInputStream extends GZIPInputStream
{
    /**
     * Set on the member stream that finds no byte after its trailer. Later reads reach that stream
     * through head.next and return -1.
     */
    private boolean eof;
    /**
     * -1 means the default GZIPInputStream buffer; a new member stream copies this setting.
     */
    private int bufferSize;
    /**
     * head is the first instance in the chain. Only the first instance's next is set, always to
     * the newest member's stream.
     */
    private MultiMemberGzipInputStream head;
    private MultiMemberGzipInputStream next;

    public MultiMemberGzipInputStream(final InputStream in) throws IOException {
        super(new PushbackInputStream(in, 1024));
        this.bufferSize = -1;
    }

    private MultiMemberGzipInputStream(final MultiMemberGzipInputStream multiMemberGzipInputStream) throws IOException {
        // GZIPInputStream's constructor reads the next member's header here, so the pushback must
        // already have happened.
        super(multiMemberGzipInputStream.in);
        this.bufferSize = -1;
        this.head = ((multiMemberGzipInputStream.head != null) ? multiMemberGzipInputStream.head : multiMemberGzipInputStream);
        this.head.next = this;
    }

    private MultiMemberGzipInputStream(final MultiMemberGzipInputStream multiMemberGzipInputStream, final int bufferSize) throws IOException {
        super(multiMemberGzipInputStream.in, bufferSize);
        this.bufferSize = bufferSize;
        this.head = ((multiMemberGzipInputStream.head != null) ? multiMemberGzipInputStream.head : multiMemberGzipInputStream);
        this.head.next = this;
    }

    @Override
    public final int read(final byte[] array, final int off, final int len) throws IOException {
        MultiMemberGzipInputStream newInputStream = this;
        int read;
        while (!newInputStream.eof) {
            // continue with the stream of the newest gzip member
            if (newInputStream.next != null) {
                newInputStream = newInputStream.next;
                continue;
            }
            read = newInputStream.readSuper(array, off, len);
            if (read != -1) {
                return read;
            }
            // push back the bytes past the 8-byte trailer so the next member can start there
            final int remaining = newInputStream.inf.getRemaining() - 8;
            // Example: with 20 unconsumed bytes in the inflater, 12 go back, taken from the end of
            // buf. With none left over, one byte is probed and returned to the stream so the new
            // member can read it.
            if (remaining > 0) {
                ((PushbackInputStream)newInputStream.in).unread(newInputStream.buf, newInputStream.len - remaining, remaining);
            }
            else {
                final byte[] b = new byte[1];
                if (newInputStream.in.read(b, 0, 1) == -1) {
                    newInputStream.eof = true;
                    return -1;
                }
                ((PushbackInputStream)newInputStream.in).unread(b, 0, 1);
            }
            // The next member keeps this member's buffer size choice.
            if (newInputStream.bufferSize == -1) {
                newInputStream = new MultiMemberGzipInputStream(newInputStream);
                continue;
            }
            newInputStream = new MultiMemberGzipInputStream(newInputStream, newInputStream.bufferSize);
        }
        read = -1;
        return read;
    }

    private int readSuper(final byte[] b, final int off, final int len) throws IOException {
        return super.read(b, off, len);
    }
}
