#!/usr/bin/env bash
# Stand-in for the sign-in service, which is another program and is not part of vallania.
# It prints a JWT whose claims are userId and nickName, the two claims AuthorizationInterceptor
# reads from the x-token header. It signs with HS256 and the key the program checks: TOKEN_KEY, as
# the program reads it, or the program's default.
# Usage: stubs/token.sh USER_ID NICK_NAME
set -euo pipefail
[ $# -eq 2 ] || { echo "usage: $0 USER_ID NICK_NAME" >&2; exit 2; }
b64url() { base64 -w0 | tr '+/' '-_' | tr -d '='; }
name=${2//\\/\\\\}
name=${name//\"/\\\"}
header=$(printf '%s' '{"alg":"HS256","typ":"JWT"}' | b64url)
payload=$(printf '{"userId":%s,"nickName":"%s"}' "$(printf '%d' "$1")" "$name" | b64url)
signature=$(printf '%s' "$header.$payload" | openssl dgst -sha256 -hmac "${TOKEN_KEY:-vallania-stub}" -binary | b64url)
echo "$header.$payload.$signature"
