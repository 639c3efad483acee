/*
 * The register reply, adding nothing to BaseResponse.
 */
package club.norladex.index.dto;

public class RegisterResponse extends BaseResponse {
}
