/*
 * Declares three methods that each take a scope and a message.
 */
package client.core;

public interface ILogger
{
    public void i(String scope, String message);
    public void e(String scope, String message);
    public void d(String scope, String message);
}
