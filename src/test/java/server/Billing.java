package server;

/** Test code only: sets the billing stand-in to paid or back to unpaid, in-process. */
public class Billing {

    public static void setPaid(boolean value) {
        StubServer.paid = value;
    }
}
