#!/usr/bin/env bash
# Stand-in for the sign-in service, which is another program and is not part of vallania.
# It prints a JWT whose claims are userId and nickName, the two claims AuthorizationInterceptor
# reads from the x-token header. The program does not verify the signature; this one is made with
# a local key only so that the token has the usual three parts.
# Usage: stubs/token.sh USER_ID NICK_NAME
set -euo pipefail
[ $# -eq 2 ] || { echo "usage: $0 USER_ID NICK_NAME" >&2; exit 2; }
b64url() { base64 -w0 | tr '+/' '-_' | tr -d '='; }
name=${2//\\/\\\\}
name=${name//\"/\\\"}
header=$(printf '%s' '{"alg":"HS256","typ":"JWT"}' | b64url)
payload=$(printf '{"userId":%s,"nickName":"%s"}' "$(printf '%d' "$1")" "$name" | b64url)
signature=$(printf '%s' "$header.$payload" | openssl dgst -sha256 -hmac "vallania-stub" -binary | b64url)
echo "$header.$payload.$signature"
