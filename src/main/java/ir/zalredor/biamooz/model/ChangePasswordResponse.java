package ir.zalredor.biamooz.model;

/**
 * Response holder for change_password. Nothing in its body is read.
 */
public class ChangePasswordResponse {
}
